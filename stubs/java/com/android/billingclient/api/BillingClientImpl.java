/*
 * Stand-in for Google Play Billing's client (a billing service, not rebuilt here). It keeps a
 * store in memory and answers unpaid: the catalogue and the purchases are empty, and a billing
 * flow is cancelled, unless a test's own call adds an item (addSkuDetails) or approves payment
 * (approvePayments). Replies reach their listeners on the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClientImpl extends BillingClient {
    public static final Map<String, SkuDetails> catalogue = new HashMap<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    private static boolean paymentsApproved;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClientImpl(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test's own call: puts an item on sale. */
    public static void addSkuDetails(String sku, String price, String currencyCode, String title, String description) {
        catalogue.put(sku, new SkuDetails(sku, price, currencyCode, title, description));
    }

    /** Test's own call: the next billing flows are paid. */
    public static void approvePayments(boolean approved) {
        paymentsApproved = approved;
    }

    public static void reset() {
        catalogue.clear();
        purchases.clear();
        paymentsApproved = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Setup is reported at once on the caller's thread, before startConnection returns, and
        // the connection never drops, so onBillingServiceDisconnected is never called; Play
        // Billing reports setup asynchronously.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails item = params.getSkuDetails();
        if (item == null || !paymentsApproved) {
            deliver(BillingResponseCode.USER_CANCELED, null);
            return new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        // Each paid flow makes a fresh purchase with a random token, even for an sku that is still
        // owned, where Play Billing answers ITEM_ALREADY_OWNED.
        Purchase purchase = new Purchase(item.getSku(), UUID.randomUUID().toString());
        synchronized (purchases) {
            purchases.add(purchase);
        }
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        deliver(BillingResponseCode.OK, bought);
        return new BillingResult(BillingResponseCode.OK);
    }

    private void deliver(final int code, final List<Purchase> bought) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code), bought);
            }
        });
    }

    /**
     * skuType is ignored: every held purchase is returned, whatever its type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (purchases) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
        }
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails item = catalogue.get(sku);
            if (item != null) found.add(item);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    @Override
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final Purchase owned = find(params.getPurchaseToken());
        synchronized (purchases) {
            purchases.remove(owned);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                int code = owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
                responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
            }
        });
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final Purchase owned = find(params.getPurchaseToken());
        if (owned != null) owned.acknowledged = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                int code = owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
            }
        });
    }

    private static Purchase find(String token) {
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(token)) return purchase;
            }
        }
        return null;
    }
}
