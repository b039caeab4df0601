/*
 * Stand-in for the billing library (com.android.billingclient.api), which no registry here serves. It answers
 * unpaid: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

/** A bought item, as setBoughtForTest leaves it: purchased and not yet acknowledged. */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> list;

        PurchasesResult(BillingResult result, List<Purchase> list) {
            this.result = result;
            this.list = list;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return list;
        }
    }
}
