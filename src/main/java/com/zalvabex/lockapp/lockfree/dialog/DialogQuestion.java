/*
 * Title-less dialog listing six preset security questions, each a TextView filled from the strings
 * s_q1 to s_q6. Tapping one passes that question's text to QuestionResult.onResult and then closes
 * the dialog.
 */
package com.zalvabex.lockapp.lockfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvabex.lockapp.lockfree.R;

public class DialogQuestion extends Dialog implements View.OnClickListener {
    private QuestionResult questionResult;

    public DialogQuestion(Context context, QuestionResult result){
        super(context);
        // Requested before setContentView, because window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.questionResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);

        // Each label is set from the same resource that is later passed to the callback, so the
        // reported string matches the text the user tapped.
        TextView tv_1 = findViewById(R.id.tv_1);
        tv_1.setText(R.string.s_q1);
        tv_1.setOnClickListener(this);

        TextView tv_2 = findViewById(R.id.tv_2);
        tv_2.setText(R.string.s_q2);
        tv_2.setOnClickListener(this);

        TextView tv_3 = findViewById(R.id.tv_3);
        tv_3.setText(R.string.s_q3);
        tv_3.setOnClickListener(this);

        TextView tv_4 = findViewById(R.id.tv_4);
        tv_4.setText(R.string.s_q4);
        tv_4.setOnClickListener(this);

        TextView tv_5 = findViewById(R.id.tv_5);
        tv_5.setText(R.string.s_q5);
        tv_5.setOnClickListener(this);

        TextView tv_6 = findViewById(R.id.tv_6);
        tv_6.setText(R.string.s_q6);
        tv_6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The string is resolved through the dialog's Context at click time, so the result follows
        // the current locale; e.g. a tap on tv_4 reports the text of s_q4.
        switch (v.getId()){
            case R.id.tv_1:
                questionResult.onResult(getContext().getString(R.string.s_q1));
                break;
            case R.id.tv_2:
                questionResult.onResult(getContext().getString(R.string.s_q2));
                break;
            case R.id.tv_3:
                questionResult.onResult(getContext().getString(R.string.s_q3));
                break;
            case R.id.tv_4:
                questionResult.onResult(getContext().getString(R.string.s_q4));
                break;
            case R.id.tv_5:
                questionResult.onResult(getContext().getString(R.string.s_q5));
                break;
            case R.id.tv_6:
                questionResult.onResult(getContext().getString(R.string.s_q6));
                break;
        }
        // Runs after every branch, so the dialog closes even for a view with no matching case.
        cancel();
    }

    public interface QuestionResult{
        void onResult(String question);
    }
}
