/*
 * Singleton over one FirebaseAnalytics instance. logEvent copies a string map into a Bundle under
 * the caller's event name. recordStep, reportError and logException each send a fixed event name
 * (login_step, error_message, exception) with fixed parameter keys.
 */
package tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the bridge's events, login steps and failures to Firebase Analytics.
 */
public class EventTracker {
    private static EventTracker instance;
    private final FirebaseAnalytics analytics;

    private EventTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker(context);
        }
        return instance;
    }

    public void logEvent(String eventName, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        // params must not be null, and every value goes into the Bundle as a string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        analytics.logEvent(eventName, bundle);
    }

    //登录流程打点
    public void recordStep(String step, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("step", step);
        bundle.putString("value", value);
        analytics.logEvent("login_step", bundle);
    }

    //记录失败信息
    public void reportError(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        analytics.logEvent("error_message", bundle);
    }

    public void logException(Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("type", throwable.getClass().getName());
        // String.valueOf turns a null message into the text "null", so the message parameter is
        // always present.
        bundle.putString("message", String.valueOf(throwable.getMessage()));
        analytics.logEvent("exception", bundle);
    }
}
