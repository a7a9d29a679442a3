// Stand-in for the Facebook SDK's LoginManager: nobody is logged in to Facebook here, so a login is cancelled unless a test logs a user in; the result reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;
    private static String loggedInUserId;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Logs this Facebook user in on the device; null logs nobody in. */
    public static void setLoggedInUserForTest(String userId) {
        loggedInUserId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** A new access token per login. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> callback = this.callback;
        String userId = loggedInUserId;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId)));
            }
        });
    }
}
