/*
 * Process-wide singleton that keeps strings in the SharedPreferences file PREFS_NAME and passes
 * messages to Unity. Each save or set method writes one fixed key with apply, so the write
 * completes in the background and a later value for the same key replaces the earlier one. Each
 * send method calls UnitySendMessage on UNITY_RECEIVER with a method name fixed for that method,
 * passing the message unchanged.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

/**
 * set* and save* keep a value in the app's SharedPreferences; send* hand a message to Unity's
 * receiver object, one callback method each.
 */
public class AppDataStore {
    public static final String PREFS_NAME = "app_data_store";
    /**
     * Name of the Unity GameObject that must define OnLoginResult, OnLoginMessage and the other
     * callback methods used below.
     */
    public static final String UNITY_RECEIVER = "SdkManagerCustom";

    private static AppDataStore instance;
    private final SharedPreferences prefs;

    private AppDataStore(Context context) {
        // Takes the application context, so the instance does not keep the Context it was given.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataStore(context);
        }
        return instance;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void send(String method, String message) {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, message);
    }

    public void setAppInstanceId(String appInstanceId) {
        put("appInstanceId", appInstanceId);
    }

    public void setLoginParams(String params) {
        put("loginParams", params);
    }

    public void saveReferrerId(String referrerId) {
        put("referrerId", referrerId);
    }

    public void saveDeepLink(String deepLink) {
        put("deepLink", deepLink);
    }

    public void saveConversionData(String conversionData) {
        put("conversionData", conversionData);
    }

    public void saveAppsFlyerUid(String uid) {
        put("appsFlyerUid", uid);
    }

    public void sendLoginResult(String message) {
        send("OnLoginResult", message);
    }

    public void sendLoginMessage(String message) {
        send("OnLoginMessage", message);
    }

    public void sendBindMessage(String message) {
        send("OnBindMessage", message);
    }

    public void sendAppInstanceId(String appInstanceId) {
        send("OnAppInstanceId", appInstanceId);
    }

    public void sendProductInfo(String productInfo) {
        send("OnProductInfo", productInfo);
    }

    public void sendOrderResult(String orderResult) {
        send("OnOrderResult", orderResult);
    }
}
