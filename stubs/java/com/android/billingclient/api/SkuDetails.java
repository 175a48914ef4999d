/* Stand-in for Google Play Billing (not served by a registry here): see BillingClientImpl. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, price, priceCurrencyCode, title, description;

    /**
     * Built from plain fields here; Play Billing's SkuDetails is built from a JSON string.
     */
    public SkuDetails(String sku, String price, String priceCurrencyCode, String title, String description) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    public String getSku() { return sku; }
    public String getPrice() { return price; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
