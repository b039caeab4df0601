/*
 * Shows an untitled, transparent-backed dialog built from the dialog_pay layout. When its tv_pay
 * view is clicked, the dialog closes itself and then calls the PayResult callback passed to the
 * constructor.
 */
package com.zalvabex.lockapp.lockfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvabex.lockapp.lockfree.R;

public class DialogPay extends Dialog implements View.OnClickListener {
    private PayResult payResult;

    public DialogPay(Context context, PayResult pay){
        super(context);
        this.payResult = pay;
        // The no-title feature is requested here because it must be set before onCreate calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!=null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        cancel();
        payResult.onPay();
    }

    public interface PayResult{
        void onPay();
    }
}
