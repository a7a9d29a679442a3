/*
 * Tests the jobs the Unity bridge does besides sign-in: storing AppsFlyer deep-link and conversion
 * data, rewarded ads and the mediation debugger, OAID, the review flow, locale checks, login event
 * batching, game state and config getters, the user agent, and opening the Play Store. `launch`
 * imitates a new process: it resets every singleton, starts an activity with an optional VIEW link
 * and clears the shared data store. `start` adds Unity's own start-up calls. Results are checked
 * through the data store, the bridge's getters and the logs written after the main looper has run.
 */
package com.sdk.manager.custom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.applovin.maxad.custom.ApplovinMaxSDKHelp;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.custom.AppsFlyerSDKHelp;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.login.custom.FacebookLoginSDKHelp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebSettings;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import app.billing.GooglePlayBilling;
import auth.firebase.FirebaseSessionManager;
import auth.google.GoogleLoginManager;
import config.AppLogConfig;
import config.ReviewFlowHelper;
import storage.AppDataStore;
import testutil.Singletons;
import token.LoginTokenStore;
import tracking.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    /**
     * The rewarded ad unit id, which appears as the value in logged ad events.
     */
    private static final String AD = "YOUR_REWARDED_AD_UNIT_ID";
    private Activity activity;
    private SdkManagerCustom bridge;
    private SharedPreferences store;

    @Before
    public void setUp() {
        launch(null);
    }

    /** A fresh process started from the link. */
    private void launch(String link) {
        // Every singleton the bridge reaches is cleared, so a second launch in the same test
        // behaves like a cold start.
        Singletons.reset(SdkManagerCustom.class, AppsFlyerSDKHelp.class, AppsFlyerLib.class, ApplovinMaxSDKHelp.class,
                AppLovinSdk.class, ReviewFlowHelper.class, LoginTokenStore.class, AppDataStore.class, EventTracker.class,
                FirebaseAnalytics.class, FirebaseAuth.class, FirebaseSessionManager.class, GoogleLoginManager.class,
                GooglePlayBilling.class, FacebookLoginSDKHelp.class);
        // With no link the intent carries no data, which the tests treat as an organic launch.
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        store = activity.getSharedPreferences(AppDataStore.PREFS_NAME, 0);
        // Clearing the store means a later launch cannot see values saved by an earlier one.
        store.edit().clear().commit();
        bridge = SdkManagerCustom.getInstance(activity);
    }

    /** Unity's start; AppsFlyer reports only once the user id is set. */
    private void start(String link) {
        launch(link);
        bridge.initSdkAll();
        // Only the idle matters here: it lets the init callbacks run before the check that nothing
        // was saved yet.
        logs("");
        assertFalse(store.contains("conversionData"));
        bridge.sdkSetUserId("user1");
        logs("");
    }

    private String saved(String key) {
        return store.getString(key, "");
    }

    /**
     * Drains the main looper first, then joins every message under the tag with newlines. An empty
     * tag name is used only for the idle.
     */
    private static String logs(String tag) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void deepLinkIsSavedOrganicIsNot() {
        // The link carries a deep-link value, sub2 "ref42" and campaign parameters. The sub2
        // becomes the stored referrer id, and the launch counts as non-organic.
        start("game://open?deep_link_value=shop&deep_link_sub2=ref42&pid=fb&c=spring");
        assertEquals("ref42", bridge.getDeepLinkSub2());
        assertEquals("ref42", saved("referrerId"));
        assertTrue(saved("deepLink").contains("\"deep_link_value\":\"shop\""));
        assertTrue(saved("conversionData").contains("af_status=Non-organic"));
        String uid = bridge.getAppsflyerUID();
        assertEquals(uid, saved("appsFlyerUid"));
        // A second read returns the same AppsFlyer id that was stored.
        assertEquals(uid, bridge.getAppsflyerUID());

        start(null);
        // Without a link, sub2 reads as "0", the launch is organic, and no deep link is stored.
        assertEquals("0", bridge.getDeepLinkSub2());
        assertTrue(saved("conversionData").contains("af_status=Organic"));
        assertFalse(store.contains("deepLink"));
    }

    @Test
    public void fruitNameWhenNoDeepLinkValueElseNothing() {
        // An empty deep_link_value lets the fruit_name value be stored instead. A link with
        // neither stores nothing.
        start("game://open?fruit_name=apple&deep_link_value=");
        assertTrue(saved("deepLink").contains("apple"));
        start("game://open?pid=fb");
        assertFalse(store.contains("deepLink"));
    }

    @Test
    public void callbacksWithoutSub2LeaveStoredReferrer() throws Exception {
        start(null);
        store.edit().putString("referrerId", "ref7").commit();
        // Reaches the listeners the bridge registered on AppsFlyerLib and calls them as the SDK
        // would.
        Field field = AppsFlyerLib.class.getDeclaredField("deepLinkListener");
        field.setAccessible(true);
        // A deep link with a value but no sub2 replaces the stored deep link and keeps the earlier
        // referrer.
        DeepLink link = new DeepLink(new JSONObject().put("deep_link_value", "shop"));
        ((DeepLinkListener) field.get(AppsFlyerLib.getInstance())).onDeepLinking(new DeepLinkResult(link));
        assertEquals("ref7", saved("referrerId"));
        assertTrue(saved("deepLink").contains("shop"));

        field = AppsFlyerLib.class.getDeclaredField("conversionListener");
        field.setAccessible(true);
        // The conversion payload also lacks sub2, so "ref7" survives this callback too.
        Map<String, Object> payload = new HashMap<>(Map.of("af_status", "Non-organic", "is_first_launch", "true"));
        ((AppsFlyerConversionListener) field.get(AppsFlyerLib.getInstance())).onConversionDataSuccess(payload);
        assertEquals("ref7", saved("referrerId"));
        assertTrue(saved("conversionData").contains("af_status=Non-organic"));
    }

    @Test
    public void rewardedAdAndDebugger() {
        bridge.initSdkAll();
        // Initialising the bridge is enough to load the rewarded ad.
        assertTrue(logs("FirebaseAnalytics").contains("adEvent {onAdLoaded=" + AD + "}"));
        bridge.showRewardedAd();
        assertTrue(logs("FirebaseAnalytics").contains(
                "adEvent {onAdDisplayed=" + AD + ", onAdHidden=" + AD + ", onUserRewarded=" + AD + "}"));
        // With the flag off the debugger call writes nothing. The flag is switched back before
        // asserting so a failure cannot leave it on for other tests.
        bridge.showMediationDebugger();
        assertEquals("", logs("AppLovinSdk"));
        AppLogConfig.mediationDebuggerEnabled = true;
        bridge.showMediationDebugger();
        AppLogConfig.mediationDebuggerEnabled = false;
        assertEquals("showMediationDebugger", logs("AppLovinSdk"));
    }

    @Test
    public void oaidOnlyOffMainThread() throws Exception {
        // On the main thread the OAID is null. The same call on a worker thread returns a value.
        assertNull(bridge.getOAID());
        String[] id = new String[1];
        Thread worker = new Thread(() -> id[0] = bridge.getOAID());
        worker.start();
        worker.join();
        assertNotNull(id[0]);
    }

    @Test
    public void reviewFlowRequestedThenLaunched() {
        bridge.startLaunchReviewFlow();
        // The review flow is requested first and then launched on the current activity.
        assertEquals("requestReviewFlow\nlaunchReviewFlow android.app.Activity", logs("ReviewManager"));
    }

    @Test
    public void chineseFromDefaultLocale() {
        Locale before = Locale.getDefault();
        // Each entry is "language tag:traditional:simplified". For example "zh-TW:true:false"
        // expects `isTraditionalChinese` true and `isSimplifiedChinese` false. The split with
        // limit 2 keeps "true:false" as the expected text.
        for (String c : new String[] {"zh-TW:true:false", "zh-Hant-HK:true:false", "zh-CN:false:true", "en-US:false:false"}) {
            Locale.setDefault(Locale.forLanguageTag(c.split(":")[0]));
            assertEquals(c, c.split(":", 2)[1], bridge.isTraditionalChinese() + ":" + bridge.isSimplifiedChinese());
        }
        // The JVM default locale is shared, so it is put back for later tests.
        Locale.setDefault(before);
    }

    @Test
    public void eventsAndMapsFlushedOnEnd() {
        bridge.saveLoginToken("tok1");
        assertEquals("tok1", activity.getSharedPreferences(LoginTokenStore.PREFS_NAME, 0).getString("token", null));
        // The token is stored under "token" in its own preferences and never appears in any log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("tok1")));
        bridge.fireBaseLogEvent("shop", "a", "b");
        // A false last argument only buffers the pair. A true one sends the buffer and empties it:
        // k1 and k2 go out together, and k3 goes out alone.
        bridge.SetLoginLog("k1", "v1", "loginEvents", false);
        SdkManagerCustom.SetAndroidLoginLog("k2", "v2", "loginEvents", true);
        SdkManagerCustom.SetAndroidLoginLog("k3", "v3", "loginEvents", true);
        bridge.RecordLoginSteps("5", "1");
        assertEquals("shop {message=b, type=a}\nloginEvents {k1=v1, k2=v2}\nloginEvents {k3=v3}\n"
                + "login_step {step=5, value=1}", logs("FirebaseAnalytics"));
    }

    @Test
    public void stateConfigUserAgent() {
        bridge.UpdateGameState(1);
        assertTrue(bridge.isLogin());
        bridge.UpdateGameState(2);
        assertFalse(bridge.isLogin());
        assertFalse(bridge.getIsDebug());
        // A debug mode of 1 makes `getIsDebug` true. The field is reset before the assertion so a
        // failure cannot leak it.
        AppLogConfig.debugMode = 1;
        boolean debug = bridge.getIsDebug();
        AppLogConfig.debugMode = 0;
        assertTrue(debug);
        // The three config getters are compared in one string against the matching AppLogConfig
        // fields.
        assertEquals(AppLogConfig.isNetRelease + AppLogConfig.releaseVersion + AppLogConfig.androidVersion,
                bridge.GetConfigIsNetRelease() + bridge.GetConfigReleaseVersion() + bridge.GetConfigAndroidVersion());
        ShadowWebSettings.setDefaultUserAgent("UA/1");
        assertEquals("UA/1", bridge.getUserAgent());
        // An empty system user agent falls back to the package name followed by "/".
        ShadowWebSettings.setDefaultUserAgent("");
        assertEquals("com.example.game/", bridge.getUserAgent());
    }

    @Test
    public void storeAppElseWebLink() {
        // Makes `startActivity` fail for intents that nothing resolves.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        // The web link is made resolvable first and is opened. Once the market link also resolves,
        // the market link is opened instead.
        for (String link : new String[] {"https://play.google.com/store/apps/details?id=", "market://details?id="}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link + activity.getPackageName()));
            Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
            bridge.OpenGooglePlayStore();
            assertEquals(intent.getData(), Shadows.shadowOf(activity).getNextStartedActivity().getData());
        }
    }
}
