package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sdk.manager.custom.SdkManagerCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part and no more. It launches the game's Activity from a deep link, calls
 * the bridge as the game's C# code would, runs the main looper, and prints what Unity receives and
 * what goes to analytics. Not a test (surefire's default run leaves it out); README's start command
 * runs it under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.example/open?deep_link_value=castle&deep_link_sub2=friend42&pid=video_ads&c=winter"));
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        SdkManagerCustom bridge = SdkManagerCustom.getInstance(activity);

        step("initSdkAll()", bridge::initSdkAll);
        step("sdkSetUserId(\"player-1001\")", () -> bridge.sdkSetUserId("player-1001"));
        step("googleLogin()", () -> {
            try {
                bridge.googleLogin();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        step("facebookLogin()", bridge::facebookLogin);
        step("getQueryProductsData(\"gem_pack_small\")", () -> bridge.getQueryProductsData("gem_pack_small"));
        step("purchaseItem(\"gem_pack_small\")", () -> bridge.purchaseItem("gem_pack_small"));
        step("showRewardedAd()", bridge::showRewardedAd);
        System.out.println("getauthCallBack() = \"" + bridge.getauthCallBack() + "\"");
        System.out.println("getDeepLinkSub2() = " + bridge.getDeepLinkSub2());
        System.out.println("getAppsflyerUID() = " + bridge.getAppsflyerUID());
        System.out.println("isLogin() = " + bridge.isLogin() + ", getIsDebug() = " + bridge.getIsDebug());
    }

    private static void step(String call, Runnable unityCall) {
        System.out.println("== Unity calls " + call);
        unityCall.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity")) {
                System.out.println("   Unity receives  " + item.msg);
            } else if (item.tag.equals("FirebaseAnalytics")) {
                System.out.println("   analytics       " + item.msg);
            }
        }
        ShadowLog.clear();
    }
}
