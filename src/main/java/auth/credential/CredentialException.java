/*
 * Checked exception that wraps another throwable passed as its cause.
 */
package auth.credential;

public final class CredentialException extends Exception {
    public CredentialException(Throwable cause) {
        super(cause);
    }
}
