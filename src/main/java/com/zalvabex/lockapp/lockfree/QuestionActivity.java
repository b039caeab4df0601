/*
 * Lets the user pick a security question and type its answer, both kept in MyShare. The question
 * is saved as soon as it is picked in DialogQuestion, while the answer is saved only by the save
 * button. Saving the first answer also opens MainActivity, completing the first-unlock path that
 * PassAppActivity starts when no answer exists.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvabex.lockapp.lockfree.dialog.DialogQuestion;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

public class QuestionActivity extends AppCompatActivity {

    private TextView tvQuestion, tvCount;
    private EditText edtAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
    }

    private void initView() {
        tvQuestion = findViewById(R.id.tv_questions);
        tvQuestion.setText(MyShare.getQuestion(this));
        tvCount = findViewById(R.id.tv_count);
        edtAnswer = findViewById(R.id.edt_question);

        // The stored answer pre-fills the field and the counter; after that, the watcher keeps the
        // counter in step with every edit.
        String answer = MyShare.getAnswer(this);
        edtAnswer.setText(answer);
        updateCount(answer);

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClickQ(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.ll_question:
                new DialogQuestion(this, new DialogQuestion.QuestionResult() {
                    @Override
                    public void onResult(String question) {
                        tvQuestion.setText(question);
                        MyShare.putQuestion(QuestionActivity.this, question);
                    }
                }).show();
                break;
            case R.id.tv_save:
                // An empty answer is not saved and the screen stays open. The old answer is read
                // before it is overwritten, so MainActivity opens only for the first answer, and
                // later edits just close back.
                if (!edtAnswer.getText().toString().isEmpty()) {
                    if (MyShare.getAnswer(QuestionActivity.this).isEmpty())
                        startActivity(new Intent(this, MainActivity.class));
                    MyShare.putAnswer(QuestionActivity.this, edtAnswer.getText().toString());
                    finish();
                }
                break;
        }
    }

    private void updateCount(String s) {
        // Shows the current length out of 30; for example, "hello" shows 5/30.
        tvCount.setText(s.length()+"/30");
    }
}
