// Stand-in for Google Play Billing: a plain store kept for the process. Nothing is on sale and nothing is paid until a test's own call says so; answers reach listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Map<String, ProductDetails> onSale = new HashMap<>();
    /** Paid purchases not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** State of the purchase the next payment makes; null: the next buyer does not pay. */
    private static Integer nextPayment;
    private static int orders;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (ready && onSale.containsKey(product.productId)) {
                found.add(onSale.get(product.productId));
            }
        }
        BillingResult answer = result(connectedCode());
        main.post(() -> responseListener.onProductDetailsResponse(answer, new QueryProductDetailsResult(found)));
    }

    /** Opens the payment sheet; the buyer's answer comes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Integer state = nextPayment;
        nextPayment = null;
        if (state == null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            Purchase purchase = pay(state);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> paid = ready ? new ArrayList<>(owned) : new ArrayList<>();
        BillingResult answer = result(connectedCode());
        main.post(() -> responseListener.onQueryPurchasesResponse(answer, paid));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = connectedCode();
        if (code == BillingResponseCode.OK && !owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken))) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        }
        BillingResult answer = result(code);
        main.post(() -> responseListener.onConsumeResponse(answer, params.purchaseToken));
    }

    private int connectedCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static BillingResult result(int code) {
        switch (code) {
            case BillingResponseCode.OK:
                return new BillingResult(code, "");
            case BillingResponseCode.USER_CANCELED:
                return new BillingResult(code, "User canceled.");
            case BillingResponseCode.ITEM_NOT_OWNED:
                return new BillingResult(code, "Item not owned.");
            default:
                return new BillingResult(code, "Service not connected.");
        }
    }

    private static Purchase pay(int state) {
        orders++;
        Purchase purchase = new Purchase(state, UUID.randomUUID().toString(), "GPA.0000-0000-0000-" + orders);
        if (state == Purchase.PurchaseState.PURCHASED) {
            owned.add(purchase);
        }
        return purchase;
    }

    /** Test only: puts a product on sale with a one-time offer. */
    public static void putOnSaleForTest(String productId, long priceMicros, String formattedPrice, String currency) {
        onSale.put(productId, new ProductDetails(productId, new ProductDetails.OneTimePurchaseOfferDetails(priceMicros, formattedPrice, currency)));
    }

    /** Test only: puts a product on sale that has no one-time offer. */
    public static void putOnSaleWithoutOfferForTest(String productId) {
        onSale.put(productId, new ProductDetails(productId, null));
    }

    /** Test only: the next payment goes through and makes a purchase in this state (Purchase.PurchaseState). */
    public static void payNextForTest(int purchaseState) {
        nextPayment = purchaseState;
    }

    /** Test only: a paid purchase left unconsumed (e.g. the app stopped before consuming it); returns its token. */
    public static String leavePaidPurchaseForTest() {
        return pay(Purchase.PurchaseState.PURCHASED).getPurchaseToken();
    }

    /** Test only: an empty store again. */
    public static void resetForTest() {
        onSale.clear();
        owned.clear();
        nextPayment = null;
        orders = 0;
    }
}
