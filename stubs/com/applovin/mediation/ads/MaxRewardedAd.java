// Stand-in for the AppLovin MAX SDK: a rewarded ad unit that loads a placeholder ad and shows it with no screen (displayed, rewarded, hidden); callbacks on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        ad = () -> adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad; it is used up once shown. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward() { });
            listener.onAdHidden(ad);
        });
    }
}
