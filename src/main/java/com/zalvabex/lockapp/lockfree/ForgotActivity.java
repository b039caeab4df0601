/*
 * Checks the typed answer against the stored security question's answer. An exact match opens
 * PassAppActivity with the NEW_PASS status to set a new password. Any other answer shows an
 * "Error" toast.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.utils.MyShare;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

public class ForgotActivity extends AppCompatActivity {
    private EditText edtAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        initView();
    }

    private void initView() {
        TextView tvQuestion = findViewById(R.id.tv_questions);
        tvQuestion.setText(MyShare.getQuestion(this));
        edtAnswer = findViewById(R.id.edt_question);
    }

    public void onClickQ(View view) {
        if (view.getId() == R.id.im_back) {
            onBackPressed();
            // After the back handling, the user is also sent to the home screen.
            OtherUtils.goHome(this);
        } else {
            // The comparison is case-sensitive and untrimmed, so "Blue " does not match "Blue".
            if (edtAnswer.getText().toString().equals(MyShare.getAnswer(this))) {
                Intent intent = new Intent(this, PassAppActivity.class);
                intent.putExtra(PassAppActivity.STATUS, LockApp.NEW_PASS);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
