// Stand-in for Firebase Authentication: there is no Firebase backend here, so signing out is only logged.
package com.google.firebase.auth;

import android.util.Log;

public final class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void signOut() {
        Log.i("FirebaseAuth", "signOut");
    }
}
