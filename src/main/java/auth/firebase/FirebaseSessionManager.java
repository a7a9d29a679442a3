/*
 * Keeps one shared manager that connects Firebase Analytics and Firebase Auth to a Play Games
 * sign-in flow, and caches the analytics app instance id. initAnalytics must run first, because
 * setUserId, fetchAppInstanceId and logLogin all use the analytics object it sets. initAuth then
 * starts the Play Games sign-in and calls logLogin. logLogin writes a login log line and fetches
 * the instance id asynchronously, storing it in AppDataStore on success. switchAccount signs out
 * and repeats initAuth.
 */
package auth.firebase;

import auth.google.GoogleLoginManager;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.sdk.manager.custom.SdkManagerCustom;

import tracking.EventTracker;
import config.AppLogConfig;
import storage.AppDataStore;

/**
 * Firebase Session Manager
 */
public class FirebaseSessionManager {

    private static FirebaseSessionManager instance;
    private Activity activity;
    private FirebaseAuth auth;
    private FirebaseAnalytics analytics;
    private String appInstanceId;

    private FirebaseSessionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is kept only from the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized FirebaseSessionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FirebaseSessionManager(activity);
        }
        return instance;
    }

    private void onAppInstanceIdComplete(AppInstanceIdCallback callback, Task<String> task) {
        if (task.isSuccessful()) {
            // Whatever a successful task returns is cached, including null, so a null result also
            // clears an earlier cached id before onFailure runs.
            appInstanceId = task.getResult();
            if (appInstanceId != null) {
                callback.onSuccess(appInstanceId);
            } else {
                callback.onFailure("null");
            }
            Log.d("Firebase", "AppInstanceId: " + appInstanceId);
        } else {
            callback.onFailure("null");
            Log.e("Firebase", "Failed to get AppInstanceId", task.getException());
        }
    }

    public void setUserId(String userId) {
        analytics.setUserId(userId);
        Log.d("Unity-FirebaseAnalytics", "===InitSetUserId===userId:" + userId);
    }

    public void logLogin() {
        SdkManagerCustom.SetAndroidLoginLog(AppLogConfig.loginLogType, "登录playGame成功", "loginBeforeEvent", false);

        fetchAppInstanceId(new AbstractInstanceIdCallback() {
            @Override
            public void onFailure(String errorMessage) {
                Log.d("Unity-FirebaseAnalytics", "获取appInstanceID失败 &6");
            }

            @Override
            public void onSuccess(String appInstanceId) {
                AppDataStore.getInstance(activity).setAppInstanceId(appInstanceId); // 存储
            }
        });
    }

    public void logLoginEvent() {
        // Three "0" values are joined by SdkManagerCustom.splitTag, for example "0", tag, "0",
        // tag, "0", and stored as the login parameters.
        String params = "0" + SdkManagerCustom.splitTag + "0" + SdkManagerCustom.splitTag + "0";
        Log.d("Unity-FirebaseAnalytics", "Firebase登录 " + params);
        EventTracker.getInstance(activity).recordStep("2", "0");
        AppDataStore.getInstance(activity).setLoginParams(params); // 存储
    }

    /**
     * 获取当前设备的Firebase应用实例id
     */
    public void fetchAppInstanceId(AppInstanceIdCallback callback) {
        // A cached id longer than two characters is passed to onSuccess at once. The asynchronous
        // lookup below still runs afterwards and reports through onAppInstanceIdComplete as well.
        if (appInstanceId != null && appInstanceId.length() > 2) {
            callback.onSuccess(appInstanceId);
        }

        analytics.getAppInstanceId().addOnCompleteListener(task -> onAppInstanceIdComplete(callback, task)); // 异步操作
    }

    public void initAnalytics() {
        // 获得firebase事件跟踪对象
        analytics = FirebaseAnalytics.getInstance(activity);

        Log.d("Unity-FirebaseAnalytics", "FirebaseAnalytics初始化并获取getInstance");
        SdkManagerCustom.SetAndroidLoginLog(AppLogConfig.loginLogType,
                "FirebaseAnalytics初始化", "loginBeforeEvent", false);
    }

    public void initAuth() {
        Log.d("Unity-FirebaseAnalytics", "登录FirebaseAuth初始化并获取getInstance");
        auth = FirebaseAuth.getInstance();
        // Sign-in starts before logLogin, and logLogin needs the analytics object, so
        // initAnalytics has to have run before this method.
        GoogleLoginManager.getInstance(activity).startPlayGamesSignIn(); // 调用startPlayGamesSignIn实现登陆
        logLogin();
    }

    /**
     * Signs the Firebase user out, then signs in again as initAuth does.
     */
    public void switchAccount() {
        FirebaseAuth.getInstance().signOut();
        initAuth();
    }
}
