/*
 * Drives the billing flow end to end through the app's SDK bridge against a fake billing client,
 * and reads the results back only from logs. Each test resets the singletons, puts one product on
 * sale, builds an activity and initialises the bridge. Billing callbacks are posted to the main
 * looper, so nothing is observable until `idle` drains it. What reaches Unity is read from the
 * "Unity" tag, and failures are read from Firebase "error_message" events. Consumption is read
 * from a helper tag.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase.PurchaseState;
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
    /**
     * The product string Unity expects: the id, the two numbers and the currency put on sale in
     * setUp, joined with "&&&:".
     */
    private static final String GEM = "gem&&&:990000&&&:$0.99&&&:USD";
    private SdkManagerCustom sdk;

    @Before
    public void setUp() {
        // Clears the cached instances so each test gets a new bridge, billing manager, data store
        // and tracker instead of the state left by the previous test.
        Singletons.reset(SdkManagerCustom.class, GooglePlayBilling.class, AppDataStore.class, EventTracker.class);
        BillingClient.resetForTest();
        // Every test starts with exactly one product, "gem", on sale. Other tests add to this or
        // ask for unknown ids.
        BillingClient.putOnSaleForTest("gem", 990000, "$0.99", "USD");
        sdk = SdkManagerCustom.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        sdk.initSdkAll();
    }

    /**
     * Runs every task posted to the main looper. Connection, query and purchase callbacks only run
     * here.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> unity(String method) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("SdkManagerCustom." + method + ": ")) {
                // Strips the prefix, which is 17 characters of "SdkManagerCustom." plus the method
                // name plus 2 for ": ". For "OnProductInfo" that is 13 + 19 = 32 characters, which
                // leaves only the payload.
                got.add(item.msg.substring(method.length() + 19));
            }
        }
        return got;
    }

    /**
     * True when any message under the tag starts with the prefix and contains the text anywhere
     * after it.
     */
    private static boolean logged(String tag, String start, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.startsWith(start) && i.msg.contains(text));
    }

    private static boolean error(String text) {
        return logged("FirebaseAnalytics", "error_message ", text);
    }

    private static boolean consumed(String token) {
        return logged("Unity-GooglePlaySDKHelp", "11111111Consumed successfully: ", token);
    }

    /**
     * A null payment state queues nothing, so the fake purchase finishes unpaid and is reported as
     * a user cancel.
     */
    private void buy(String id, Integer paid) {
        if (paid != null) {
            BillingClient.payNextForTest(paid);
        }
        sdk.purchaseItem(id);
        idle();
    }

    @Test
    public void queryProductsSendsWhatIsOnSaleAndRecordsTheRest() {
        // Lets the store connection finish before any query is made.
        idle();
        sdk.getQueryProductsData("gem");
        sdk.getQueryProductsData("none");
        idle();
        assertEquals(List.of(GEM), unity("OnProductInfo"));
        // The unknown id produces no product message, only an error event carrying error code 0.
        assertTrue(error("查询商品失败: , 错误码: 0"));
    }

    @Test
    public void purchaseUnpaidEndsIn0AndPaidEndsIn1AndHandsTheTokenOnce() {
        idle();
        buy("gem", null);
        assertEquals(List.of(GEM + "&&&:0"), unity("OnOrderResult"));
        assertTrue(error("用户取消购买"));
        // A cancelled purchase leaves no auth data for the game to read.
        assertEquals("", sdk.getauthCallBack());
        buy("gem", PurchaseState.PURCHASED);
        assertEquals(List.of(GEM + "&&&:0", GEM + "&&&:1"), unity("OnOrderResult"));
        // Auth data is the purchase token and the order id joined with "&&&:". The token must be
        // the one consumed, and the id starts with "GPA.".
        String[] auth = sdk.getauthCallBack().split("&&&:");
        assertTrue(consumed(auth[0]) && auth[1].startsWith("GPA."));
        // Reading the auth data clears it, so a second read gives an empty string.
        assertEquals("", sdk.getauthCallBack());
    }

    @Test
    public void connectingConsumesPaidPurchasesLeftUnconsumed() {
        String token = BillingClient.leavePaidPurchaseForTest(); // before the store answers the connection
        idle();
        // The purchase left by the fake store is consumed during the connection, without any call
        // from the test.
        assertTrue(consumed(token));
    }

    @Test
    public void purchaseAskedBeforeTheStoreIsConnectedRunsOnceItIs() {
        // No idle before buying, so the purchase is requested while the connection is still
        // pending. The idle inside `buy` completes the connection and the queued purchase.
        buy("gem", PurchaseState.PURCHASED);
        assertEquals(List.of(GEM + "&&&:1"), unity("OnOrderResult"));
    }

    @Test
    public void pendingAndUnknownPurchasesAreRecordedNotHandedOn() {
        idle();
        buy("gem", PurchaseState.PENDING);
        buy("gem", PurchaseState.UNSPECIFIED_STATE);
        // Pending and unknown states each add an error event with the order id and send no order
        // result.
        assertTrue(error("购买待处理: GPA."));
        assertTrue(error("购买状态未知: GPA."));
        assertEquals("", sdk.getauthCallBack());
    }

    @Test
    public void productWithoutOneTimeOfferIsRecordedNotSent() {
        // "pass" is listed without a one-time offer. Both the query and the purchase of it must
        // fail without sending anything to Unity.
        BillingClient.putOnSaleWithoutOfferForTest("pass");
        idle();
        sdk.getQueryProductsData("pass");
        buy("pass", PurchaseState.PURCHASED);
        assertTrue(error("查询商品失败:pass"));
        assertTrue(error("addOrder==oneTimePurchaseOfferDetails is null"));
        assertEquals(List.of(), unity("OnProductInfo"));
        assertEquals(List.of(), unity("OnOrderResult"));
    }
}
