/*
 * Runs a Google Play Billing purchase for one in-app product, whose id is the id_pay string
 * resource, and keeps a paid flag in ShareSave in step with it. The constructor builds the client
 * with pending purchases enabled and registers this object for purchase updates. If the flag is
 * not yet set, it restores the flag from purchase history, then reads the cached purchases through
 * onResume. A purchase runs as a chain: onStart connects, a successful setup queries the product
 * details, and a match launches the billing flow. Its result arrives in onPurchasesUpdated, which
 * sets the flag, acknowledges the purchase and shows a StatusDialog whose result reconnects.
 */
package com.misavo.crop.billing;

import android.app.Activity;
import android.view.WindowManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.misavo.crop.R;
import com.misavo.crop.dialog.StatusDialog;
import com.misavo.crop.until.ShareSave;

import java.util.ArrayList;
import java.util.List;

public class BillingKha implements PurchasesUpdatedListener,
        BillingClientStateListener, StatusDialog.StatusResult {
    private Activity activity;
    private BillingClient billingClient;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    public BillingKha(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Acknowledgements sent from handlePurchase report back here.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };
        // History is queried only while the flag is false, and this path only ever sets the flag
        // to true, never back to false.
        if (!new ShareSave(activity).getPay()) {
            billingClient.queryPurchaseHistoryAsync("inapp",
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                for (PurchaseHistoryRecord history : list) {
                                    if (history.getSku().equals(activity.getString(R.string.id_pay))) {
                                        new ShareSave(activity).putPay(true);
                                    }
                                }
                            }
                        }
                    });
        }
        onResume();
    }

    /**
     * Re-derives the flag from the client's cached INAPP purchases. For a purchase of the product,
     * the flag becomes true only if its state is PURCHASED and the query returned OK or
     * ITEM_ALREADY_OWNED, so a pending purchase writes false. If there is no matching purchase, or
     * the list is null or empty, the flag is left as it was.
     */
    public void onResume() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> list = result.getPurchasesList();
        if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                if (purchase.getSku().equals(activity.getString(R.string.id_pay))) {
                    new ShareSave(activity).putPay(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && (result.getResponseCode() == BillingClient.BillingResponseCode.OK || result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED));
                }
            }
        }
    }

    /**
     * Only PURCHASED items that are not yet acknowledged get acknowledged, so pending purchases
     * are skipped here. Play Billing refunds purchases that are never acknowledged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Each call starts the whole chain again: a successful setup in onBillingSetupFinished queries
     * the details and then launches the purchase flow.
     */
    public void onStart() {
        billingClient.startConnection(this);
    }

    /**
     * Called by the client for every billing-flow outcome, including cancellation.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // An already-owned product counts as paid even though no purchase list is processed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            new ShareSave(activity).putPay(true);
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (Purchase purchase : list) {
                    // The flag is set before acknowledging, so it is already true while the
                    // acknowledgement is still pending.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        new ShareSave(activity).putPay(true);
                    }
                    handlePurchase(purchase);
                }
            }
        }
        // A dialog is shown with the raw response code for every outcome. BadTokenException is
        // swallowed for the case where the activity's window is gone.
        try {
            new StatusDialog(activity, billingResult.getResponseCode(), this).show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
        } else {
            try {
                // A failed setup uses -1 rather than the billing code, which is the same value the
                // details query uses on failure.
                new StatusDialog(activity, -1, this).show();
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }

    /**
     * Reconnects after a lost connection. A successful reconnect goes through
     * onBillingSetupFinished again and so launches the purchase flow again. The null check skips
     * this once onDestroy has cleared the client.
     */
    @Override
    public void onBillingServiceDisconnected() {
        if (billingClient != null) {
            billingClient.startConnection(this);
        }
    }

    /**
     * Requests details only for the configured product id and buys the first matching entry. An
     * error, a null list or no match all fall through to the -1 dialog.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(activity.getString(R.string.id_pay));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (SkuDetails skuDetails : list) {
                                if (skuDetails.getSku().equals(activity.getString(R.string.id_pay))) {
                                    makePurchase(skuDetails);
                                    // Returning here keeps the failure dialog below from appearing
                                    // once the flow is launched.
                                    return;
                                }
                            }
                        }
                        try {
                            new StatusDialog(activity, -1, BillingKha.this).show();
                        } catch (WindowManager.BadTokenException ignored) {
                        }
                    }
                });
    }

    private void makePurchase(SkuDetails skuDetails) {
        // Guards against the details callback arriving after onDestroy has set the client to null.
        if (billingClient == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * Any dialog result, whatever its type, reconnects, and that runs the purchase chain again.
     */
    @Override
    public void onResult(int type) {
        onStart();
    }

    /**
     * The client is null after this call, so no method other than the guarded ones should be
     * called on this instance afterwards.
     */
    public void onDestroy() {
        try {
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Clears the field again so it ends up null even when endConnection throws before the
        // inner assignment runs.
        billingClient = null;
    }
}
