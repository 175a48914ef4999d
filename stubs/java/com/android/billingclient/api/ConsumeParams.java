/* Stand-in for Google Play Billing (not served by a registry here): see BillingClientImpl. */
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken, developerPayload;

    public static Builder newBuilder() { return new Builder(); }

    public String getPurchaseToken() { return purchaseToken; }
    public String getDeveloperPayload() { return developerPayload; }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * No check is made here, so an unset purchase token passes, where Play Billing's build
         * throws.
         */
        public ConsumeParams build() { return params; }
    }
}
