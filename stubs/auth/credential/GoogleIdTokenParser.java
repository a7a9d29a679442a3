// Stand-in for Sign in with Google's GoogleIdTokenCredential.createFrom: reads the ID token out of a credential's data.
package auth.credential;

import android.os.Bundle;

import credentials.GoogleIdTokenCredential;

public class GoogleIdTokenParser {
    private final String idToken;

    private GoogleIdTokenParser(String idToken) {
        this.idToken = idToken;
    }

    public static GoogleIdTokenParser fromData(Bundle data) {
        return new GoogleIdTokenParser(data.getString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN));
    }

    public String getIdToken() {
        return idToken;
    }
}
