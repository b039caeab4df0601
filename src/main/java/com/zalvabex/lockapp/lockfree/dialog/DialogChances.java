/*
 * Dialog that lets the user pick one of five ViewChances entries, saving the choice as a count
 * from 1 to 5 through MyShare and enabling only the matching entry. A tap on an entry is saved at
 * once, so Cancel does not undo it; OK runs the ChancesResult callback and then closes the dialog.
 */
package com.zalvabex.lockapp.lockfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvabex.lockapp.lockfree.R;
import com.zalvabex.lockapp.lockfree.custom.ViewChances;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

public class DialogChances extends Dialog implements View.OnClickListener {
    private ChancesResult chancesResult;

    public DialogChances(Context context, ChancesResult result){
        super(context);
        this.chancesResult = result;
        // Must run before setContentView in onCreate, since window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private ViewChances[] vc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chances);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        int[] id = {R.id.vc_1, R.id.vc_2, R.id.vc_3, R.id.vc_4, R.id.vc_5};
        vc = new ViewChances[5];
        for (int a=0; a<vc.length; a++){
            vc[a] = findViewById(id[a]);
            vc[a].setOnClickListener(this);
        }
        update();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_cancel){
            cancel();
            return;
        }
        else if (v.getId()==R.id.tv_ok){
            chancesResult.onResult();
            cancel();
            return;
        }

        for (int a=0; a<vc.length; a++){
            if (vc[a]==v){
                // Index plus one gives the stored count, e.g. tapping vc_3 (index 2) saves 3.
                MyShare.putCount(getContext(), a+1);
                update();
            }
        }
    }

    private void update(){
        int count = MyShare.getCount(getContext());
        for (int a=0; a<vc.length; a++){
            // A stored count outside 1 to 5 enables no entry; the default of 3 enables vc_3.
            if (a+1==count)
                vc[a].setEna(true);
            else vc[a].setEna(false);
        }
    }

    public interface ChancesResult{
        void onResult();
    }
}
