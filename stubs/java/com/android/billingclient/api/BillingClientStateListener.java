/* Stand-in for Google Play Billing (not served by a registry here): see BillingClientImpl. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
