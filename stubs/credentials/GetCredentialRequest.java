// Stand-in for AndroidX Credential Manager's GetCredentialRequest: the options asked for.
package credentials;

import auth.credential.GoogleIdOption;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<GoogleIdOption> credentialOptions;

    private GetCredentialRequest(List<GoogleIdOption> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }

    public List<GoogleIdOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static class Builder {
        private final List<GoogleIdOption> credentialOptions = new ArrayList<>();

        public Builder addCredentialOption(GoogleIdOption credentialOption) {
            credentialOptions.add(credentialOption);
            return this;
        }

        /**
         * A request with no options is built here, unlike AndroidX, which rejects an empty one.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(credentialOptions);
        }
    }
}
