/*
 * Settings screen: onCreate shows the stored fingerprint, screen-off and purchase state in the
 * rows, and onClickSetting dispatches each row's click by view id. The fingerprint and camera rows
 * need the paid state from ShareSave; without it a pay dialog appears. Both the dialog's pay
 * action and the pro row close this screen with RESULT_OK for the caller to handle. The screen-off
 * and app-off rows are two exclusive views of one stored boolean, redrawn by update after each
 * change.
 */
package com.zalvabex.lockapp.lockfree;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.custom.ViewSetting;
import com.zalvabex.lockapp.lockfree.dialog.DialogPay;
import com.zalvabex.lockapp.lockfree.utils.MyShare;
import com.zalvabex.lockapp.lockfree.utils.OtherUtils;

public class SettingActivity extends AppCompatActivity {

    private ViewSetting vFinger, vScreen, vApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        update();
    }

    private void initView() {
        vFinger = findViewById(R.id.ll_fingerprint);
        vScreen = findViewById(R.id.ll_screen_off);
        vApp = findViewById(R.id.ll_app_off);

        // A paid user has nothing left to buy, so both pro views are hidden.
        if (new ShareSave(this).getPay()) {
            findViewById(R.id.ll_pro).setVisibility(View.GONE);
            findViewById(R.id.v_pro).setVisibility(View.GONE);
        }

        vFinger.setEna(MyShare.getFingerprint(this));
        // Before Android M the row stays visible; from M on, it is hidden along with v_finger
        // unless the hardware exists and a fingerprint is enrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (null == fingerprintManager || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                vFinger.setVisibility(View.GONE);
                findViewById(R.id.v_finger).setVisibility(View.GONE);
            }
        }
    }

    public void onClickSetting(View view) {
        switch (view.getId()){
            case R.id.ll_change_pass:
                Intent intent = new Intent(this, PassAppActivity.class);
                // In change-pass mode the lock view's onDone simply closes back to this screen.
                intent.putExtra(PassAppActivity.STATUS, LockApp.CHANGE_PASS);
                startActivity(intent);
                break;
            case R.id.ll_fingerprint:
                // Flips the stored flag and reads it back to redraw, so the row matches what
                // PassAppActivity will read.
                if (new ShareSave(this).getPay()) {
                    MyShare.putFingerprint(this, !MyShare.getFingerprint(this));
                    vFinger.setEna(MyShare.getFingerprint(this));
                } else {
                    showPay();
                }
                break;
            case R.id.ll_screen_off:
                // Both rows write the same boolean: screen-off stores true and app-off stores
                // false.
                MyShare.putScreenOff(this, true);
                update();
                break;
            case R.id.ll_app_off:
                MyShare.putScreenOff(this, false);
                update();
                break;
            case R.id.ll_share:
                OtherUtils.shareApp(this);
                break;
            case R.id.ll_policy:
                // When no app handles the view intent, startActivity throws
                // ActivityNotFoundException, which becomes a no-browser toast instead of a crash.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://policy.example/privacy"));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SettingActivity.this, getString(R.string.no_browser), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_rate:
                RateUntil.ratePkg(this, getPackageName());
                break;
            case R.id.ll_camera:
                if (new ShareSave(this).getPay())
                    camera();
                else
                    showPay();
                break;
            case R.id.ll_disguise:
                // An empty stored list blocks this row with a toast; otherwise the first visit, as
                // isFirstCrash decides, opens CrashActivity, and later visits open
                // ListCrashActivity.
                if (MyShare.getArr(this).size() == 0) {
                    Toast.makeText(this, getString(R.string.empty_app), Toast.LENGTH_SHORT).show();
                } else {
                    if (MyShare.isFirstCrash(this))
                        startActivity(new Intent(this, CrashActivity.class));
                    else
                        startActivity(new Intent(this, ListCrashActivity.class));
                }
                break;
            case R.id.ll_pro:
                // RESULT_OK hands the purchase request back to the activity that opened this
                // screen.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_security_question:
                startActivity(new Intent(this, QuestionActivity.class));
                break;
        }
    }

    private void camera() {
        // CameraActivity opens only when all three permissions are granted; otherwise they are
        // requested together with request code 1.
        if (OtherUtils.checkPer(this, Manifest.permission.CAMERA)
                && OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            startActivity(new Intent(this, CameraActivity.class));
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    private void showPay() {
        // The dialog's pay action ends this screen the same way as the pro row, with RESULT_OK.
        new DialogPay(this, new DialogPay.PayResult() {
            @Override
            public void onPay() {
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }

    private void update() {
        // One stored flag drives both rows in opposite states; for example, true enables the
        // screen-off row and turns off the app-off row.
        boolean screenOff = MyShare.getScreenOff(this);
        vScreen.setEna(screenOff);
        vApp.setEna(!screenOff);
    }
}
