package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sdk.manager.custom.SdkManagerCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import storage.AppDataStore;
import testutil.Singletons;
import tracking.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
    private static final String GEM = "gem&&&:990000&&&:$0.99&&&:USD";
    private SdkManagerCustom sdk;

    @Before
    public void setUp() {
        Singletons.reset(SdkManagerCustom.class, GooglePlayBilling.class, AppDataStore.class, EventTracker.class);
        BillingClient.resetForTest();
        BillingClient.putOnSaleForTest("gem", 990000, "$0.99", "USD");
        sdk = SdkManagerCustom.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity's method got, in order. */
    private static List<String> unity(String method) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("SdkManagerCustom." + method + ": ")) {
                got.add(item.msg.substring(method.length() + 19));
            }
        }
        return got;
    }

    private static boolean logged(String tag, String start, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.startsWith(start) && i.msg.contains(text));
    }

    private static boolean errorRecorded(String text) {
        return logged("FirebaseAnalytics", "error_message ", text);
    }

    private static boolean consumed(String token) {
        return logged("Unity-GooglePlaySDKHelp", "11111111Consumed successfully: ", token);
    }

    @Test
    public void queryProductsSendsWhatIsOnSaleAndRecordsTheRest() {
        sdk.initSdkAll();
        idle();
        sdk.getQueryProductsData("gem");
        sdk.getQueryProductsData("none");
        idle();
        assertEquals(List.of(GEM), unity("OnProductInfo"));
        assertTrue(errorRecorded("查询商品失败: , 错误码: 0"));
    }

    @Test
    public void purchaseUnpaidEndsIn0AndPaidEndsIn1WithTheTokenHandedOnce() {
        sdk.initSdkAll();
        idle();
        sdk.purchaseItem("gem");
        idle();
        assertEquals(List.of(GEM + "&&&:0"), unity("OnOrderResult"));
        assertTrue(errorRecorded("用户取消购买"));
        assertEquals("", sdk.getauthCallBack());

        BillingClient.payNextForTest(Purchase.PurchaseState.PURCHASED);
        sdk.purchaseItem("gem");
        idle();
        assertEquals(List.of(GEM + "&&&:0", GEM + "&&&:1"), unity("OnOrderResult"));
        String[] auth = sdk.getauthCallBack().split("&&&:");
        assertTrue(consumed(auth[0]));
        assertTrue(auth[1].startsWith("GPA."));
        assertEquals("", sdk.getauthCallBack());
    }

    @Test
    public void connectingConsumesPaidPurchasesLeftUnconsumed() {
        String token = BillingClient.leavePaidPurchaseForTest();
        sdk.initSdkAll();
        idle();
        assertTrue(consumed(token));
    }

    @Test
    public void purchaseAskedBeforeTheStoreIsConnectedRunsOnceItIs() {
        BillingClient.payNextForTest(Purchase.PurchaseState.PURCHASED);
        sdk.initSdkAll();
        sdk.purchaseItem("gem");
        idle();
        assertEquals(List.of(GEM + "&&&:1"), unity("OnOrderResult"));
    }

    @Test
    public void pendingAndUnknownPurchasesAreRecordedNotHandedOn() {
        sdk.initSdkAll();
        idle();
        BillingClient.payNextForTest(Purchase.PurchaseState.PENDING);
        sdk.purchaseItem("gem");
        idle();
        BillingClient.payNextForTest(Purchase.PurchaseState.UNSPECIFIED_STATE);
        sdk.purchaseItem("gem");
        idle();
        assertTrue(errorRecorded("购买待处理: GPA."));
        assertTrue(errorRecorded("购买状态未知: GPA."));
        assertEquals("", sdk.getauthCallBack());
    }

    @Test
    public void productWithoutOneTimeOfferIsRecordedNotSent() {
        BillingClient.putOnSaleWithoutOfferForTest("pass");
        sdk.initSdkAll();
        idle();
        sdk.getQueryProductsData("pass");
        BillingClient.payNextForTest(Purchase.PurchaseState.PURCHASED);
        sdk.purchaseItem("pass");
        idle();
        assertTrue(errorRecorded("查询商品失败:pass"));
        assertTrue(errorRecorded("addOrder==oneTimePurchaseOfferDetails is null"));
        assertEquals(List.of(), unity("OnProductInfo"));
        assertEquals(List.of(), unity("OnOrderResult"));
    }
}
