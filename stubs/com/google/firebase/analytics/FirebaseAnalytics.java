// Stand-in for Firebase Analytics: events and the user id are logged instead of uploaded; the app instance id is made once per install.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.TreeMap;
import java.util.UUID;

/**
 * One instance per process, its preferences taken from the first caller's application context.
 */
public final class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /** Logged as: name {key=value, ...}, keys sorted. */
    public void logEvent(String name, Bundle params) {
        // Names and parameters go unchecked here, unlike Firebase Analytics, which drops events
        // that break its naming and length rules.
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.i(TAG, name + " " + values);
    }

    public Task<String> getAppInstanceId() {
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
