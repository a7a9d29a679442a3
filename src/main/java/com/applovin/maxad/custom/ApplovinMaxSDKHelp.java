/*
 * Wraps AppLovin MAX for the game: initSdk starts the SDK and, from its completion callback, loads
 * the first rewarded ad, and showRewardedAd shows that ad when it is ready or otherwise asks for a
 * load. The listener attached on the first load stays on the one MaxRewardedAd and sends each
 * callback to SdkManagerCustom.SetAndroidLoginLog under the adEvent key. After a hide or a failed
 * display it requests the next ad. Every method works on the Activity from the first getInstance
 * call.
 */
package com.applovin.maxad.custom;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.sdk.manager.custom.SdkManagerCustom;

/**
 * Singleton around AppLovin MAX: initialises the SDK, keeps one rewarded ad loaded and records
 * each ad callback as an adEvent log. A load, or a show from display to hidden, is one event.
 */
public class ApplovinMaxSDKHelp {
    public static final String TAG = "Unity-ApplovinMax";
    private static final String adEventKey = "adEvent";
    private static ApplovinMaxSDKHelp instance;
    private Activity activity;
    /**
     * Read only when the MaxRewardedAd is first created, so changing it after the first load has
     * no effect.
     */
    private String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Stays null until the first loadRewardedAd, which runs from initSdk's callback or from
     * showRewardedAd.
     */
    private MaxRewardedAd rewardedAd;

    private ApplovinMaxSDKHelp(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first Activity passed in is kept; later arguments are ignored.
     */
    public static synchronized ApplovinMaxSDKHelp getInstance(Activity activity) {
        if (instance == null) {
            instance = new ApplovinMaxSDKHelp(activity);
        }
        return instance;
    }

    public void initSdk() {
        Log.d(TAG, "AppLovin MAX初始化");
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            Log.d(TAG, "AppLovin MAX初始化完成，加载激励视频");
            loadRewardedAd();
        });
    }

    //加载激励视频，监听只设置一次
    private void loadRewardedAd() {
        // Later calls, including the reloads from onAdHidden and onAdDisplayFailed, skip to loadAd
        // on the same object and keep the listener already set.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    SdkManagerCustom.SetAndroidLoginLog("onAdLoaded", ad.getAdUnitId(), adEventKey, true);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // In the two failure callbacks the second field is the MaxError message
                    // instead of the unit id.
                    SdkManagerCustom.SetAndroidLoginLog("onAdLoadFailed", error.getMessage(), adEventKey, true);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // The last argument is true for loaded, load failed, hidden and display
                    // failed, and false for displayed, clicked and rewarded.
                    SdkManagerCustom.SetAndroidLoginLog("onAdDisplayed", ad.getAdUnitId(), adEventKey, false);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    SdkManagerCustom.SetAndroidLoginLog("onAdClicked", ad.getAdUnitId(), adEventKey, false);
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    SdkManagerCustom.SetAndroidLoginLog("onUserRewarded", ad.getAdUnitId(), adEventKey, false);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    SdkManagerCustom.SetAndroidLoginLog("onAdHidden", ad.getAdUnitId(), adEventKey, true);
                    //关闭后预加载下一个
                    loadRewardedAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    SdkManagerCustom.SetAndroidLoginLog("onAdDisplayFailed", error.getMessage(), adEventKey, true);
                    // Reloads after a failed show as well, so the next showRewardedAd can find an
                    // ad.
                    loadRewardedAd();
                }
            });
        }
        rewardedAd.loadAd();
    }

    //广告已加载好则展示，否则重新加载
    public void showRewardedAd() {
        // Before initSdk's callback has run, rewardedAd is null and this call only starts a load;
        // the caller has to call again once the ad is loaded.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            loadRewardedAd();
        }
    }

    public void showMediationDebugger() {
        // No flag is checked here, so any gating on AppLogConfig.mediationDebuggerEnabled is up to
        // the caller.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
