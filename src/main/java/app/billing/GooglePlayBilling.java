/*
 * Sells one-time in-app products through the Play Billing client and reports each result as a
 * delimited text line. One shared instance per process builds and connects the client, and
 * purchase requests run only once the connection is up. A purchase goes from buyProduct through
 * runWhenConnected to a product details query and then launchPurchaseFlow. The result comes back
 * through purchasesListener, which consumes purchased items and sends an order line built from the
 * last queried product. After each successful connection, queued tasks run first, then all owned
 * one-time purchases are queried and consumed; errors are logged and sent to the event tracker,
 * not thrown.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.sdk.manager.custom.SdkManagerCustom;

import java.util.ArrayList;
import java.util.List;

import config.AppLogConfig;
import storage.AppDataStore;
import tracking.EventTracker;

/**
 * Google Play Billing Helper类
 * 封装了Google Play Billing Library的初始化、连接管理、产品查询、购买流程和订单处理等功能
 */
public class GooglePlayBilling {
    
    /**
     * The shared instance, created by the first getInstance call and never replaced, so the
     * Activity passed on any later call is ignored.
     */
    private static GooglePlayBilling instance;
    private BillingClient client;
    /**
     * Assigned in initClient and handed to the client builder, so purchase results can only arrive
     * after initClient has run.
     */
    PurchasesUpdatedListener purchasesListener;
    private Context appContext;
    private Activity activity;
    /**
     * Set true only by a successful setup callback and false on failed setup or disconnect;
     * runWhenConnected reads it to choose between running a task now and queueing it.
     */
    private boolean connected = false;
    /**
     * Tasks waiting for a connection. They run in insertion order and the list is cleared after a
     * successful setup. Whether it is empty also decides if a failed or lost connection is
     * retried.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Product from the latest purchase-side details query. addOrder reads its price fields, so the
     * order line describes the most recently queried product, not a product taken from the
     * purchase itself.
     */
    private ProductDetails productDetails;
    /**
     * Reconnect attempts since the last successful setup; reset to 0 there.
     */
    private int retryCount = 0;
    
    /**
     * Keeps the Activity for showing the billing UI and for helper lookups, and its application
     * Context for building the client.
     */
    private GooglePlayBilling(Activity act) {
        this.activity = act;
        appContext = act.getApplicationContext();
    }
    
    /**
     * synchronized so two threads on the first call cannot each create an instance; the argument
     * only matters on that first call.
     */
    public static synchronized GooglePlayBilling getInstance(Activity act) {
        if (instance == null) {
            instance = new GooglePlayBilling(act);
        }
        return instance;
    }
    
    /**
     * 初始化BillingClient
     */
    public void initClient() {
        // Fires with the outcome of launchBillingFlow. An OK code with a list processes the
        // purchases and sets result code 1; a user cancel or any other code is reported and sets
        // 0. In every branch addOrder then runs, so each callback sends one order line or one
        // missing-offer error.
        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                Log.d("Unity-GooglePlaySDKHelp", "onPurchasesUpdated: " + billingResult.getDebugMessage());
                int addOrderRespCode;
                // An OK code with a null list falls through to the last branch and is reported as
                // a purchase error carrying the OK code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    Log.d("Unity-GooglePlaySDKHelp", "购买成功返回，数量: " + list.size());
                    processPurchases(list);
                    addOrderRespCode = 1;
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "用户取消购买";
                    Log.e("Unity-GooglePlaySDKHelp", msg);
                    EventTracker.getInstance(activity).reportError(msg);
                    addOrderRespCode = 0;
                } else {
                    String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "购买错误: " + billingResult.getDebugMessage() + ", 错误码: " + billingResult.getResponseCode();
                    Log.e("Unity-GooglePlaySDKHelp", msg);
                    EventTracker.getInstance(activity).reportError(msg);
                    addOrderRespCode = 0;
                }
                addOrder(addOrderRespCode);
            }
        };
        // With pending purchases enabled for one-time products, such purchases arrive in state
        // PENDING and processPurchases only reports them without consuming them.
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        client = BillingClient.newBuilder(appContext)
                .setListener(purchasesListener)
                // 中文：启用挂起购买。这允许应用暂时缓存购买并在稍后做出处理
                .enablePendingPurchases(pendingParams)
                // 中文：启用服务自动重连。这允许应用在与Google Play的连接断开后自动尝试重新连接
                .enableAutoServiceReconnection()
                .build();
        // The connection starts right away; until setup reports OK, connected stays false and buy
        // requests are queued.
        connectClient();
    }
    /**
     * Wraps the single ProductDetails into the flow parameters and opens the purchase sheet over
     * the stored Activity. Only the launch result is checked here; the purchase outcome arrives
     * later through purchasesListener.
     */
    private void launchPurchaseFlow(ProductDetails productDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // 中文：启动购买流程，使用用户的Google帐号支付
        BillingResult billingResult = client.launchBillingFlow(activity, flowParams);
        Log.e("Unity-GooglePlaySDKHelp", "" + billingResult.getResponseCode());
        // A failed launch is only reported; no order line is sent for it, because addOrder runs
        // only from purchasesListener.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "启动购买流程失败: " + billingResult.getDebugMessage();
            Log.d("Unity-GooglePlaySDKHelp", msg);
            EventTracker.getInstance(activity).reportError(msg);
        }
    }
    /**
     * 购买回调后，向平台发送订单信息及结果码
     */
    private void addOrder(int respCode){
        // Builds the order line from the stored productDetails as productId, price in micros,
        // formatted price, currency code and respCode, joined by splitTag. For example, a price of
        // 0.99 gives priceAmountMicros 990000, and a respCode of 1 marks an OK purchase callback
        // while 0 marks a cancel or error. A product with no one-time offer yields an error report
        // instead.
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            String productId = productDetails.getProductId();
            long priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
            String formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
            String priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            String msg = productId + SdkManagerCustom.splitTag + priceAmountMicros + SdkManagerCustom.splitTag + formattedPrice + SdkManagerCustom.splitTag + priceCurrencyCode + SdkManagerCustom.splitTag + respCode;
            Log.d("Unity-GooglePlaySDKHelp", "AS向平台发送创建订单: " + msg);
            AppDataStore.getInstance(activity).sendOrderResult(msg);
        }else{
            String addOrderErrMsg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "addOrder==oneTimePurchaseOfferDetails is null";
            Log.d("Unity-GooglePlaySDKHelp", addOrderErrMsg);
            EventTracker.getInstance(activity).reportError(addOrderErrMsg);
        }
    }
    
    /**
     * Receives the result of queryPurchasesAsync from queryAllPurchases. The list size is logged
     * before the code is checked, and only an OK result passes the purchases on for consuming.
     */
    private void onQueriedPurchases(BillingResult billingResult, List<Purchase> purchasesList) {
        Log.d("Unity-GooglePlaySDKHelp", "Response Code: " + billingResult.getResponseCode());
        Log.d("Unity-GooglePlaySDKHelp", "Debug Message: " + billingResult.getDebugMessage());
        Log.e("Unity-GooglePlaySDKHelp", "查询到的所有购买一次性商品数量: " + purchasesList.size());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            consumePaidPurchases(purchasesList); // Consume all paid purchases
        } else {
            String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "==查询所有购买记录=Billing Query purchases error: " + billingResult.getDebugMessage();
            Log.d("Unity-GooglePlaySDKHelp", msg);
            EventTracker.getInstance(activity).reportError(msg);
        }
    }
    /**
     * 中文：消费已付费的购买
     */
    private void consumePaidPurchases(List<Purchase> purchasesList) {
        // Only PURCHASED entries are consumed; PENDING or unspecified ones are left alone by this
        // sweep.
        for (Purchase purchase : purchasesList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                consumePurchase(purchase);
            }
        }
    }
    /**
     * 中文：从Google Play Billing Library中消费一次性购买
     */
    private void consumePurchase(Purchase purchase) {
        // Consumption is keyed by the purchase token. The result arrives asynchronously and is
        // only logged, with no retry and no tracker report.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle successful consumption
                    Log.d("Unity-GooglePlaySDKHelp", "11111111Consumed successfully: " + purchaseToken);
                } else {
                    // Handle consumption failure
                    Log.e("Unity-GooglePlaySDKHelp", "111111Consume failed: " + billingResult.getDebugMessage());
                }
            }
        };

        client.consumeAsync(consumeParams,listener);
    }

    /**
     * Purchases look up the product only as the one-time in-app type.
     */
    private void queryInappProduct(final String productId) {
        queryProductDetailsByType(productId, BillingClient.ProductType.INAPP);
    }

    /**
     * Queries details for one product id. On OK with a non-empty list, the first entry is stored
     * in productDetails and passed to launchPurchaseFlow. The field changes only when the response
     * arrives, not when this method is called.
     */
    private void queryProductDetailsByType(String productId, String productType) {
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsQueryResult) {
                List<ProductDetails> productDetailsList = productDetailsQueryResult.getProductDetailsList();
                Log.d("Unity：", String.valueOf(billingResult.getResponseCode()));
                // Both conditions are needed; an OK response with an empty list is also reported
                // as a failed query and starts no purchase.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()){
                    productDetails = productDetailsList.get(0);
                    Log.d("Unity-GooglePlaySDKHelp", "购买前查询商品成功: " + productDetails.toString());
                    launchPurchaseFlow(productDetails);
                } else {
                    String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "查询商品失败: " + billingResult.getDebugMessage() + ", 错误码: " + billingResult.getResponseCode();
                    Log.d("Unity-GooglePlaySDKHelp", msg);
                    EventTracker.getInstance(activity).reportError(msg);
                }
            }
        };
        // 创建要查询的产品列表
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build());
        // 构建QueryProductDetailsParams
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        client.queryProductDetailsAsync(
                queryProductDetailsParams,
                productDetailsResponseListener);
    }
    /**
     * 从Google Play获取商品信息
     */
    public void queryProductPrice(String purchaseProductId) {
        // Same query shape as the purchase path, but it only reads prices. The local
        // productDetails below shadows the field, so the stored product is left unchanged and no
        // purchase starts.
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsQueryResult) {
                Log.d("Unity：", String.valueOf(billingResult.getResponseCode()));
                List<ProductDetails> productDetailsList = productDetailsQueryResult.getProductDetailsList();
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()){
                    ProductDetails productDetails = productDetailsList.get(0);
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                    // A product with no one-time offer is reported with the requested id, not with
                    // a response code.
                    if (oneTimePurchaseOfferDetails != null) {
                        String productId = productDetails.getProductId();
                        long priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                        String formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                        String priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                        // productId、priceAmountMicros、formattedPrice、priceCurrencyCode 以 splitTag 分隔
                        String productInfo = productId + SdkManagerCustom.splitTag + priceAmountMicros + SdkManagerCustom.splitTag + formattedPrice + SdkManagerCustom.splitTag + priceCurrencyCode;
                        Log.d("Unity-GooglePlaySDKHelp", "查询商品成功: " + productInfo);
                        // Four fields are sent here with no result code, unlike the five-field
                        // line from addOrder.
                        AppDataStore.getInstance(activity).sendProductInfo(productInfo);
                    } else {
                        String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "查询商品失败:"+purchaseProductId;
                        Log.d("Unity-GooglePlaySDKHelp", msg);
                        EventTracker.getInstance(activity).reportError(msg);
                    }
                } else {
                    String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "查询商品失败: " + billingResult.getDebugMessage() + ", 错误码: " + billingResult.getResponseCode();
                    Log.d("Unity-GooglePlaySDKHelp", msg);
                    EventTracker.getInstance(activity).reportError(msg);
                }
            }
        };
        // 创建要查询的产品列表
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(purchaseProductId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        // 构建QueryProductDetailsParams
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // This call is made directly, not through runWhenConnected, so it is not queued and
        // expects the client to be connected already.
        client.queryProductDetailsAsync(
                queryProductDetailsParams,
                productDetailsResponseListener);
    }

    /**
     * 中文：处理购买
     */
    private void processPurchases(List<Purchase> purchases) {
        // For each purchase: PURCHASED stores it on the SdkManagerCustom instance, starts
        // consuming it and checks the acknowledgement flag, while PENDING and UNSPECIFIED_STATE
        // are only reported. If several PURCHASED entries arrive, the stored field ends up holding
        // the last one.
        for (Purchase purchase : purchases) {
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PURCHASED:
                    Log.d("Unity-GooglePlaySDKHelp", "购买已完成: " + purchase.getOrderId());
                    SdkManagerCustom.getInstance(activity).purchase = purchase;
                    // Consume the purchase (for consumable items)
                    consumePurchase(purchase);
                    // The flag is read from the purchase object as delivered. The consume started
                    // above is asynchronous, so this check does not see its effect, and this
                    // branch only logs and reports.
                    if (!purchase.isAcknowledged()) {
                        String unacknowledgedMsg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "购买未确认，正在确认...";
                        Log.d("Unity-GooglePlaySDKHelp", unacknowledgedMsg);
                        EventTracker.getInstance(activity).reportError(unacknowledgedMsg);
                    } else {
                        Log.d("Unity-GooglePlaySDKHelp", "购买已确认");
                    }
                    break;
              case Purchase.PurchaseState.PENDING:
                String pendingMsg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "购买待处理: " + purchase.getOrderId();
                Log.d("Unity-GooglePlaySDKHelp", pendingMsg);
                EventTracker.getInstance(activity).reportError(pendingMsg);
                break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "购买状态未知: " + purchase.getOrderId();
                    Log.d("Unity-GooglePlaySDKHelp", msg);
                    EventTracker.getInstance(activity).reportError(msg);
                    break;
            }
        }
    }

    /**
     * 连接GooglePlayClient
     */
    private void connectClient() {
        // Each call starts a new attempt with a fresh listener. Calls come from initClient, from
        // runWhenConnected, and from the retry paths inside this listener.
        client.startConnection(new BillingClientStateListener() {
            /**
             * 中文：当Billing Library完成连接或连接失败时，将调用此方法。
             */
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On success the order matters: mark connected, reset retries, run queued tasks in
                // order, clear the queue, then sweep owned one-time purchases. A queued purchase
                // query therefore starts before the sweep.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d("Unity-GooglePlaySDKHelp", "BillingClient连接成功");
                    connected = true;
                    retryCount = 0;
                    for (Runnable task : pendingTasks) {
                        task.run();
                    }
                    pendingTasks.clear();
                    queryAllPurchases();
                } else {
                    connected = false;
                    // 有待执行任务时重试连接，超过次数后上报失败
                    if (!pendingTasks.isEmpty() && retryCount <= 3) {
                        retryCount++;
                        connectClient();
                    } else {
                        String errMsg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "BillingClient连接失败: " + billingResult.getDebugMessage() + ", 错误码: " + billingResult.getResponseCode();
                        Log.e("Unity-GooglePlaySDKHelp", errMsg);
                        EventTracker.getInstance(activity).reportError(errMsg);
                    }
                    // This second report goes out on every failed setup, whether or not a retry
                    // was started, and carries the current retry count.
                    String retryErrMsg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "BillingClient连接失败===重新连接次数:"+retryCount+":" + billingResult.getDebugMessage() + ", 错误码: " + billingResult.getResponseCode();
                    Log.e("Unity-GooglePlaySDKHelp", retryErrMsg);
                    EventTracker.getInstance(activity).reportError(retryErrMsg);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("Unity-GooglePlaySDKHelp", "Billing服务断开连接，尝试重新连接");
                // Uses the same retry rule as a failed setup: reconnect only while tasks are
                // queued and retryCount is 3 or less, otherwise report.
                connected = false;
                if (!pendingTasks.isEmpty() && retryCount <= 3) {
                    retryCount++;
                    connectClient();
                } else {
                    String unknownErrMsg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "Billing服务断开连接，尝试重新连接依然失败===";
                    Log.e("Unity-GooglePlaySDKHelp", unknownErrMsg);
                    EventTracker.getInstance(activity).reportError(unknownErrMsg);
                }
            }
        });
    }

    /**
     * 查询一次性商品的购买记录，并消耗已付费的购买
     */
    private void queryAllPurchases() {
        // Runs right after a successful setup, so the client is normally ready; if not, the sweep
        // is skipped and reported rather than retried.
        if (client.isReady()) {
            client.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    this::onQueriedPurchases
            );
        } else {
            String msg = AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "==查询所有购买记录=Billing client not ready ";
            Log.d("Unity-GooglePlaySDKHelp", msg);
            EventTracker.getInstance(activity).reportError(msg);
        }
    }

    /**
     * When connected, the task runs synchronously on the caller's thread. Otherwise it is queued
     * and a new connection is started, so several calls while disconnected each start a
     * connection, and the first successful setup runs all queued tasks.
     */
    private void runWhenConnected(Runnable task) {
        if (connected) {
            task.run();
        } else {
            pendingTasks.add(task);
            connectClient(); // Try to connect if not already connected
        }
    }

    /**
     * 连接就绪后查询商品并发起购买
     */
    public void buyProduct(String purchaseProductId) {
        // Entry point for buying; initClient must have run first, because client is built there.
        runWhenConnected(() -> queryInappProduct(purchaseProductId));
    }
}
