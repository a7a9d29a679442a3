/*
 * Singleton that writes the latest login token under the key token in its own SharedPreferences
 * file. Each saveToken replaces the previous value and is written asynchronously through apply.
 */
package token;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the token of the last login in the app's SharedPreferences.
 */
public class LoginTokenStore {
    public static final String PREFS_NAME = "login_token_store";

    private static LoginTokenStore instance;
    private final SharedPreferences prefs;

    private LoginTokenStore(Context context) {
        // Takes the application context, so keeping the instance does not keep the caller's
        // Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LoginTokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new LoginTokenStore(context);
        }
        return instance;
    }

    public void saveToken(String token) {
        prefs.edit().putString("token", token).apply();
    }
}
