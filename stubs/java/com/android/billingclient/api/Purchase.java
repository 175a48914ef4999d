/* Stand-in for Google Play Billing (not served by a registry here): see BillingClientImpl. */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() { return billingResult; }
        public List<Purchase> getPurchasesList() { return purchasesList; }
    }

    private final String sku, purchaseToken;
    boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() { return sku; }
    public String getPurchaseToken() { return purchaseToken; }
    /**
     * The state is always PURCHASED, never pending, and the signature and payload are empty;
     * getOriginalJson holds only productId and purchaseToken.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public String getDeveloperPayload() { return ""; }
    public String getSignature() { return ""; }
    public boolean isAcknowledged() { return acknowledged; }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", sku).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
