// Stand-in for the AppsFlyer SDK: attribution is worked out on the device from the launching Activity's deep link (no AppsFlyer server); callbacks arrive on the main thread.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean waitForCustomerUserId;
    private String customerUserId;
    private Context heldLaunch;
    private DeepLinkListener deepLinkListener;
    private AppsFlyerConversionListener conversionListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    /** Sessions are counted here only to tell the first one, which this does not change. */
    public void setMinTimeBetweenSessions(int seconds) {
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /**
     * The dev key and context are ignored here, whereas AppsFlyer identifies the app by its dev
     * key.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    /** Reports the launch, or holds it while waitForCustomerUserId(true) waits for an id. */
    public void start(Context context) {
        if (waitForCustomerUserId && customerUserId == null) {
            heldLaunch = context;
        } else {
            logSession(context);
        }
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (heldLaunch != null) {
            Context launch = heldLaunch;
            heldLaunch = null;
            logSession(launch);
        }
    }

    /** An id made once per install. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** The launching Activity's data URI: its parameters (pid as media_source, c as campaign) make the attribution. */
    private void logSession(Context context) {
        SharedPreferences prefs = prefs(context);
        String firstLaunch = String.valueOf(!prefs.getBoolean("launched", false));
        prefs.edit().putBoolean("launched", true).apply();
        Uri uri = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        Map<String, Object> params = new HashMap<>();
        if (uri != null) {
            for (String name : uri.getQueryParameterNames()) {
                String key = name.equals("pid") ? "media_source" : name.equals("c") ? "campaign" : name;
                params.put(key, uri.getQueryParameter(name));
            }
        }
        Map<String, Object> conversionData = new HashMap<>(params);
        conversionData.put("af_status", uri != null ? "Non-organic" : "Organic");
        conversionData.put("is_first_launch", firstLaunch);
        DeepLink deepLink = null;
        // Only a URI in the launch intent yields a link, and it is never deferred; AppsFlyer can
        // also find a deferred link on a first launch without one.
        if (uri != null) {
            params.put("link", uri.toString());
            params.put("is_deferred", false);
            deepLink = new DeepLink(new JSONObject(params));
        }
        DeepLinkResult result = new DeepLinkResult(deepLink);
        // Both listeners are called with no null check here, so init and subscribeForDeepLink must
        // run before a session is logged; AppsFlyer accepts a null conversion listener.
        main.post(() -> conversionListener.onConversionDataSuccess(conversionData));
        main.post(() -> deepLinkListener.onDeepLinking(result));
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }
}
