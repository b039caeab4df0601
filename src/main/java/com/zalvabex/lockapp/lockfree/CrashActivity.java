/*
 * Shows a fake "has stopped" screen for a locked app, whose name and package arrive in intent
 * extras. A long press on the stop area is the hidden way past it. While the stored first-crash
 * flag is set, the screen acts as a guide: OK only flashes a hint, back closes normally, and a
 * long press clears the flag and opens ListCrashActivity. Once the flag is cleared, OK and back go
 * to the home screen, and a long press opens PassAppActivity so the password can be entered.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.utils.MyShare;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

public class CrashActivity extends AppCompatActivity implements View.OnLongClickListener {
    private TextView tvError;
    private String name, pkg;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_crash);
        initView();
        // error() uses this handler, and it is only reached from clicks that come after onCreate.
        handler = new Handler();
    }

    private void initView() {
        findViewById(R.id.ll_stop).setOnLongClickListener(this);
        // On the first crash, the OK button is highlighted and the guide stays visible.
        if (MyShare.isFirstCrash(this)) {
            findViewById(R.id.tv_ok).setBackgroundColor(Color.parseColor("#3E000000"));
        } else {
            findViewById(R.id.tv_guid).setVisibility(View.GONE);
        }
        tvError = findViewById(R.id.tv_try);
        name = getIntent().getStringExtra(PassAppActivity.NAME);
        pkg = getIntent().getStringExtra(PassAppActivity.PKG);
        if (name != null && !name.isEmpty()) {
            TextView tvDes = findViewById(R.id.tv_error);
            tvDes.setText("Unfortunately, " + name + " has stopped.");
        }
    }

    public void onOk(View view) {
        if (MyShare.isFirstCrash(this)) {
            error();
        } else {
            OtherUtils.goHome(this);
            finish();
        }
    }

    public void onClickAll(View view) {
        error();
    }

    private void error() {
        tvError.setVisibility(View.VISIBLE);
        // The pending hide is removed before it is posted again, so the hint stays visible until
        // 500 ms after the last tap.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvError.setVisibility(View.GONE);
            tvError.startAnimation(AnimationUtils.loadAnimation(CrashActivity.this, android.R.anim.fade_out));
        }
    };

    @Override
    public boolean onLongClick(View view) {
        if (!MyShare.isFirstCrash(this)) {
            Intent intent = new Intent(this, PassAppActivity.class);
            intent.putExtra(PassAppActivity.PKG, pkg);
            intent.putExtra(PassAppActivity.NAME, name);
            // The app's package and name go along with the START_PASS status.
            intent.putExtra(PassAppActivity.STATUS, LockApp.START_PASS);
            startActivity(intent);
        } else {
            MyShare.putFirstCrash(this, false);
            startActivity(new Intent(this, ListCrashActivity.class));
        }
        // Both branches close this screen so it is not left on the back stack.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (MyShare.isFirstCrash(this)) {
            super.onBackPressed();
        } else {
            OtherUtils.goHome(this);
        }
    }
}
