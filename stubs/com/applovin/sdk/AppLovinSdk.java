// Stand-in for the AppLovin MAX SDK: initialises at once (no ad network is reached); the mediation debugger has no screen here, so opening it is logged.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The listener hears on the main thread, as from the SDK. */
    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }
}
