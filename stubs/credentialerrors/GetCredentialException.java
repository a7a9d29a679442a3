// Stand-in for AndroidX Credential Manager's GetCredentialException: why no credential was returned.
package credentialerrors;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
