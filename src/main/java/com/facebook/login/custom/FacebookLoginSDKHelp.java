package com.facebook.login.custom;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sdk.manager.custom.SdkManagerCustom;

import java.util.Collections;

import storage.AppDataStore;

/**
 * Facebook login and bind. Results reach Unity as GoogleLoginManager's do, with source code "4".
 * Process-wide singleton that keeps the first Activity passed in.
 */
public class FacebookLoginSDKHelp {
    private static FacebookLoginSDKHelp instance;
    private Activity activity;
    // true for the bind flow ("1"), false for the login flow ("0"), from the latest facebookLogin call.
    private boolean isBinding;

    private FacebookLoginSDKHelp(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FacebookLoginSDKHelp getInstance(Activity activity) {
        if (instance == null) {
            instance = new FacebookLoginSDKHelp(activity);
        }
        return instance;
    }

    /**
     * Registers the login callback. A facebookLogin made before this has no callback to report to.
     */
    public void OnInit() {
        LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                String loginType = isBinding ? "1" : "0";
                AppDataStore.getInstance(activity).sendLoginResult(loginType + SdkManagerCustom.splitTag + "200");
                // Fields are token, user id and source code "4", joined by splitTag.
                String accountExtras = result.getAccessToken().getToken() + SdkManagerCustom.splitTag + result.getAccessToken().getUserId() + SdkManagerCustom.splitTag + "4";
                if (isBinding) {
                    AppDataStore.getInstance(activity).sendBindMessage(accountExtras);
                } else {
                    AppDataStore.getInstance(activity).sendLoginMessage(accountExtras);
                }
            }

            @Override
            public void onCancel() {
                sendFailure("facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                sendFailure(error.getMessage());
            }
        });
    }

    private void sendFailure(String message) {
        Log.d("UnityPlayer", "facebook login failure:" + message);
        String loginType = isBinding ? "1" : "0";
        AppDataStore.getInstance(activity).sendLoginResult(loginType + SdkManagerCustom.splitTag + "-1" + SdkManagerCustom.splitTag + message);
    }

    //binding true 绑定, false 登录
    public void facebookLogin(boolean binding) {
        this.isBinding = binding;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }
}
