// Stand-in for Sign in with Google's GoogleIdTokenCredential: a credential whose data holds a Google ID token.
package credentials;

import android.os.Bundle;

public class GoogleIdTokenCredential extends Credential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    GoogleIdTokenCredential(String idToken) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, bundle(idToken));
    }

    private static Bundle bundle(String idToken) {
        Bundle data = new Bundle();
        data.putString(BUNDLE_KEY_ID_TOKEN, idToken);
        return data;
    }
}
