// Stand-in for AndroidX Credential Manager's GetCredentialResponse: the credential returned.
package credentials;

public class GetCredentialResponse {
    private final Credential credential;

    GetCredentialResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
