/*
 * Stand-in for the billing library (com.android.billingclient.api), which no registry here serves. It answers
 * unpaid: see BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
