/*
 * Entry screen that holds back the lock screen until OtherUtils reports the accessibility setting
 * on. When it is already on, start runs straight from onCreate without showing a layout; otherwise
 * the button sends the user to the system accessibility settings, and onResume checks again on
 * return.
 */
package com.zalvabex.lockapp.lockfree;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.PhotoKha;
import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.utils.MyShare;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PhotoKha(this);
        if (OtherUtils.isAccessibilitySettingsOn(this))
            start();
        else
            setContentView(R.layout.activity_splash);
    }

    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK starts the settings screen in its own task, and NO_HISTORY keeps it from
        // staying behind once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (OtherUtils.isAccessibilitySettingsOn(this)) {
            start();
        }
    }

    private void start() {
        Intent intent = new Intent(this, PassAppActivity.class);
        // With no stored pass, the lock screen opens in create mode; otherwise it opens in unlock
        // mode.
        if (MyShare.getPass(this).isEmpty())
            intent.putExtra(PassAppActivity.STATUS, LockApp.NEW_PASS);
        else
            intent.putExtra(PassAppActivity.STATUS, LockApp.START_PASS);
        startActivity(intent);
        // Finishing removes the splash so that back from the lock screen does not return to it.
        finish();
    }
}
