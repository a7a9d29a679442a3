// Stand-in for Sign in with Google's GetGoogleIdOption: asks for a Google ID token for a server client id, carrying a nonce.
package auth.credential;

public class GoogleIdOption {
    private final String serverClientId;
    private final String nonce;

    private GoogleIdOption(String serverClientId, String nonce) {
        this.serverClientId = serverClientId;
        this.nonce = nonce;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public String getNonce() {
        return nonce;
    }

    public static class Builder {
        private final String serverClientId;
        private String nonce;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public GoogleIdOption build() {
            return new GoogleIdOption(serverClientId, nonce);
        }
    }
}
