/*
 * Tests sign-in through the Unity bridge against fake Play Games, credential, Facebook and
 * Firebase back ends. It covers anonymous fallback, Play Games, Google and Facebook login and
 * binding, account switching and user-id setup. Every test starts with nobody signed in and fresh
 * singletons. `since` returns only the log lines added under a tag since its previous call, so
 * each assertion sees just the effect of the latest step. `start` initialises the bridge and
 * throws away the start-up lines.
 */
package com.sdk.manager.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import app.billing.GooglePlayBilling;
import auth.firebase.FirebaseSessionManager;
import auth.google.GoogleLoginManager;
import com.applovin.maxad.custom.ApplovinMaxSDKHelp;
import com.appsflyer.custom.AppsFlyerSDKHelp;
import com.facebook.login.LoginManager;
import com.facebook.login.custom.FacebookLoginSDKHelp;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import credentials.CredentialManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import storage.AppDataStore;
import testutil.Singletons;
import tracking.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Activity activity;
    private SdkManagerCustom sdk;
    /**
     * For each tag, how many log lines earlier `since` calls have already returned.
     */
    private final Map<String, Integer> seen = new HashMap<>();

    @Before
    public void setUp() {
        Singletons.reset(SdkManagerCustom.class, GoogleLoginManager.class, FirebaseSessionManager.class,
                FacebookLoginSDKHelp.class, AppsFlyerSDKHelp.class, ApplovinMaxSDKHelp.class, GooglePlayBilling.class,
                AppDataStore.class, EventTracker.class, FirebaseAnalytics.class, FirebaseAuth.class, LoginManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkManagerCustom.getInstance(activity);
    }

    /** Nobody signed in, before and after each test, so no other test class meets this one's accounts. */
    @Before
    @After
    public void signOut() {
        PlayGames.setSignedInPlayerForTest(null, null);
        PlayGames.setPlayerLookupFailureForTest(null);
        CredentialManager.setSignedInAccountForTest(null);
        LoginManager.setLoggedInUserForTest(null);
    }

    /** What was logged under the tag since the last call, after running what is posted. */
    private List<String> since(String tag) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> all = ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
        // `put` returns the previous count. For example, with 2 lines already seen and 5 logged
        // now, this returns the last 3 and stores 5.
        Integer from = seen.put(tag, all.size());
        return all.subList(from == null ? 0 : from, all.size());
    }

    private List<String> unity() {
        // Removes the bridge's class prefix, leaving "Method: payload".
        return since("Unity").stream().map(m -> m.replace("SdkManagerCustom.", "")).collect(Collectors.toList());
    }

    private String events() {
        return String.join("\n", since("FirebaseAnalytics"));
    }

    /**
     * Discards what initialisation logged, so tests compare only what follows.
     */
    private void start() {
        sdk.initSdkAll();
        unity();
        events();
    }

    @Test
    public void initSdkAllLogsInOnceAnonymouslyWithoutPlayer() {
        sdk.sdkLogin("firebase");
        // A login requested before initialisation sends nothing.
        assertEquals(List.of(), unity());
        sdk.initSdkAll();
        sdk.sdkLogin("firebase");
        // With no Play Games player the login falls back to anonymous and sends code -1 with the
        // fallback message.
        assertEquals(List.of("OnLoginResult: 0&&&:-1&&&:获取玩家信息失败，使用匿名登录"), unity());
        // The analytics app instance id is copied into the app data store.
        String id = activity.getSharedPreferences("firebase_analytics", 0).getString("app_instance_id", null);
        assertEquals(id, activity.getSharedPreferences("app_data_store", 0).getString("appInstanceId", null));
    }

    @Test
    public void initSdkAllLogsInThePlayGamesPlayer() {
        PlayGames.setSignedInPlayerForTest("p1", "Ann");
        sdk.initSdkAll();
        List<String> got = unity();
        assertEquals("OnLoginResult: 0&&&:200", got.get(0));
        // Login success is two messages: the result, then token, player id, a type value and
        // display name joined with "&&&:".
        assertTrue(got.get(1), got.get(1).matches("OnLoginMessage: [^&]+&&&:p1&&&:6&&&:Ann"));
    }

    @Test
    public void googleLoginAndBindingSendTheIdTokenAndSub() throws Exception {
        CredentialManager.setSignedInAccountForTest("g1");
        start();
        sdk.googleLogin();
        List<String> got = unity();
        assertEquals("OnLoginResult: 0&&&:200", got.get(0));
        // The first field must have three dot-separated parts, the shape of an ID token. The
        // account id follows, and the app instance id is sent afterwards.
        assertTrue(got.get(1), got.get(1).matches("OnLoginMessage: [\\w-]+\\.[\\w-]+\\.[\\w-]*&&&:g1&&&:3"));
        assertTrue(got.get(2).matches("OnAppInstanceId: \\w+"));
        sdk.googleBinding();
        got = unity();
        assertEquals("OnLoginResult: 1&&&:200", got.get(0));
        // Binding reports with a leading 1 where login reports 0, and sends OnBindMessage.
        assertTrue(got.get(1), got.get(1).matches("OnBindMessage: \\S+&&&:g1&&&:3"));
    }

    @Test
    public void failedGoogleLoginIsSentUnlessTheGameIsLoggedIn() throws Exception {
        start();
        // Without a Google account a failed login sends nothing to Unity and only records login
        // step 2 with value 0.
        sdk.googleLogin();
        assertEquals(List.of(), unity());
        assertTrue(events().contains("login_step {step=2, value=0}"));
        // Game state 2 means not logged in, so the same failure during binding is now sent.
        sdk.UpdateGameState(2);
        sdk.googleBinding();
        assertEquals(List.of("OnLoginResult: 1&&&:-1&&&:No Google account signed in on this device"), unity());
    }

    @Test
    public void facebookLoginBindingAndCancel() {
        start();
        sdk.facebookLogin();
        // With no Facebook user the login is reported as a cancel.
        assertEquals(List.of("OnLoginResult: 0&&&:-1&&&:facebook login cancel"), unity());
        LoginManager.setLoggedInUserForTest("f1");
        sdk.facebookLogin();
        List<String> got = unity();
        assertEquals("OnLoginResult: 0&&&:200", got.get(0));
        assertTrue(got.get(1), got.get(1).matches("OnLoginMessage: \\S+&&&:f1&&&:4"));
        sdk.facebookBinding();
        got = unity();
        assertEquals("OnLoginResult: 1&&&:200", got.get(0));
        assertTrue(got.get(1), got.get(1).matches("OnBindMessage: \\S+&&&:f1&&&:4"));
    }

    @Test
    public void switchAccountPicksTheSignInPath() throws Exception {
        start();
        PlayGames.setSignedInPlayerForTest("p2", "Bo");
        // Switch 1 takes the Play Games path, 2 Google and 3 Facebook. Switch 4 signs out of
        // Firebase and logs in anonymously. Switch 5 sends nothing.
        sdk.SwitchAccount(1);
        assertTrue(unity().get(1).endsWith("&&&:p2&&&:6&&&:Bo"));
        CredentialManager.setSignedInAccountForTest("g2");
        sdk.SwitchAccount(2);
        assertTrue(unity().get(1).endsWith("&&&:g2&&&:3"));
        sdk.SwitchAccount(3);
        assertEquals(List.of("OnLoginResult: 0&&&:-1&&&:facebook login cancel"), unity());
        PlayGames.setSignedInPlayerForTest(null, null);
        sdk.SwitchAccount(4);
        assertEquals(List.of("OnLoginResult: 0&&&:-1&&&:获取玩家信息失败，使用匿名登录"), unity());
        assertEquals(List.of("signOut"), since("FirebaseAuth"));
        sdk.SwitchAccount(5);
        assertEquals(List.of(), unity());
    }

    @Test
    public void sdkSetUserIdSetsFirebaseAndAppsFlyerIds() {
        start();
        SharedPreferences store = activity.getSharedPreferences("app_data_store", 0);
        assertFalse(store.contains("conversionData"));
        sdk.sdkSetUserId("u1");
        assertTrue(events().contains("setUserId u1"));
        assertTrue(store.contains("conversionData")); // AppsFlyer's launch waits for the customer id
    }

    @Test
    public void failedPlayerLookupFallsBackToAnonymous() {
        PlayGames.setSignedInPlayerForTest("p1", "Ann");
        PlayGames.setPlayerLookupFailureForTest(new IllegalStateException("lookup down"));
        sdk.initSdkAll();
        // The lookup exception's text is appended to the fallback message and also recorded as an
        // exception event.
        assertEquals(List.of("OnLoginResult: 0&&&:-1&&&:获取玩家信息失败，使用匿名登录java.lang.IllegalStateException: lookup down"),
                unity());
        assertTrue(events().contains("exception {message=lookup down, type=java.lang.IllegalStateException}"));
    }

    @Test
    public void tokenWithFewerThanTwoPartsHasNoUserId() throws Exception {
        // Calls the private user-id extraction directly. A token without a dot yields an empty id.
        java.lang.reflect.Method extract = GoogleLoginManager.class.getDeclaredMethod("extractUserId", String.class);
        extract.setAccessible(true);
        assertEquals("", extract.invoke(GoogleLoginManager.getInstance(activity), "header-only"));
    }
}
