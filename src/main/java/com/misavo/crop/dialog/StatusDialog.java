/*
 * Shows an untitled dialog whose message is picked from the billing response code given at
 * construction, and hands that same code back to the caller's StatusResult when the user taps the
 * try-again view. The constructor only stores the code and callback and drops the title bar.
 * onCreate sets the text and hides try-again for success and already-owned, and onClick always
 * dismisses first.
 */
package com.misavo.crop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.misavo.crop.R;

/**
 * Tells the outcome of a purchase attempt for its response code (-1 when the billing service or
 * the item can't be reached) and offers to try again.
 */
public class StatusDialog extends Dialog implements View.OnClickListener {
    private final int responseCode;
    private final StatusResult statusResult;

    public StatusDialog(Activity activity, int responseCode, StatusResult statusResult) {
        super(activity);
        this.responseCode = responseCode;
        this.statusResult = statusResult;
        // requestWindowFeature has to run before setContentView in onCreate, which is why it sits
        // in the constructor; calling it after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_status);
        TextView tvStatus = findViewById(R.id.tv_status);
        View tvAgain = findViewById(R.id.tv_again);
        // Cancel keeps the try-again view. Any other code, -1 included, falls to the generic error
        // text with try-again still shown.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                tvStatus.setText(R.string.status_ok);
                tvAgain.setVisibility(View.GONE);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                tvStatus.setText(R.string.status_owned);
                tvAgain.setVisibility(View.GONE);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                tvStatus.setText(R.string.status_cancel);
                break;
            default:
                tvStatus.setText(R.string.status_error);
        }
        tvAgain.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is cancelled before the callback runs, so a new dialog opened by the callback
        // is not closed by this click. Both buttons close the dialog, and only tv_again reports
        // the code.
        cancel();
        if (view.getId() == R.id.tv_again) statusResult.onResult(responseCode);
    }

    public interface StatusResult {
        void onResult(int type);
    }
}
