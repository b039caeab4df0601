/*
 * Stand-in for the billing library (com.android.billingclient.api), which no registry here serves. It answers
 * unpaid: see BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
