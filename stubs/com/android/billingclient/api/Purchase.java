// Stand-in for Google Play Billing: one purchase, with its token, order id and state.
package com.android.billingclient.api;

public class Purchase {
    private final int purchaseState;
    private final String purchaseToken;
    private final String orderId;

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    Purchase(int purchaseState, String purchaseToken, String orderId) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /** Consuming acknowledges a purchase, and a consumed one is never handed out again: so none handed out is acknowledged. */
    public boolean isAcknowledged() {
        return false;
    }
}
