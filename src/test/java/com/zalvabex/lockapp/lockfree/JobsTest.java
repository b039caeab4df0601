/*
 * End-to-end tests in which a test presses views, reads the intents that screens start through
 * nextStarted, opens them in turn and checks what MyShare, ShareSave and the shadows recorded. The
 * guard tests add ServiceLockApp, which front feeds with window events. The service intents that
 * the screens start are forwarded to it by hand. Payment is switched through the BillingClient
 * bought flag, which unpay clears after each test.
 */
package com.zalvabex.lockapp.lockfree;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.keystore.standin.AndroidKeyStoreProvider;
import com.misavo.crop.ActivityAds;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.item.ItemSave;
import com.zalvabex.lockapp.lockfree.service.ServiceLockApp;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of the app, each run from its start as a user would.
 */
public class JobsTest extends AppTestBase {

    @After
    public void unpay() {
        // The bought flag is set through a static hook, so it is cleared after every test and
        // later tests start unpaid.
        BillingClient.setBoughtForTest(app.getString(com.misavo.crop.R.string.id_pay), false);
    }

    private ServiceLockApp service() {
        // Each call builds a new service instance and runs its onCreate.
        return Robolectric.setupService(ServiceLockApp.class);
    }

    private void lock(String pkg, String name) {
        install(pkg, name);
        // The saved locked list holds just this app.
        MyShare.putArr(app, new ArrayList<>(Arrays.asList(new ItemSave(name, pkg))));
    }

    @Test
    public void start_asksForServiceThenOpensLockScreen() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Enable sends the user to the accessibility settings while the splash stays open.
        splash.findViewById(R.id.bt_enable).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertFalse(splash.isFinishing());

        // This marks the service as enabled in the form the system stores, a flattened component
        // name.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ServiceLockApp.class).flattenToString());
        // Pausing and resuming makes the splash check again. With the service on and no passcode
        // stored, it opens the lock screen in NEW_PASS mode and finishes.
        controller.pause().resume();
        Intent lock = nextStarted();
        assertEquals(LockApp.NEW_PASS, lock.getIntExtra(PassAppActivity.STATUS, -1));
        assertTrue(splash.isFinishing());

        // With a passcode stored, a new splash asks for it in START_PASS mode instead.
        MyShare.putPass(app, "1234");
        open(SplashActivity.class);
        assertEquals(LockApp.START_PASS, nextStarted().getIntExtra(PassAppActivity.STATUS, -1));
    }

    @Test
    public void createPasscode_confirmsThenAsksSecurityQuestion() throws Exception {
        Activity lock = open(new Intent(app, PassAppActivity.class).putExtra(PassAppActivity.STATUS, LockApp.NEW_PASS));
        assertEquals(app.getString(R.string.enter_new_passcode), prompt(lock));
        // Four digits then OK. The first entry moves the prompt to confirm, and a matching second
        // entry saves the passcode.
        type(lock, "1234K");
        assertEquals(app.getString(R.string.confirm), prompt(lock));
        type(lock, "1234K");
        assertEquals("1234", MyShare.getPass(app));
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void securityQuestion_picksQuestionAndSavesAnswerFirstTime() throws Exception {
        QuestionActivity q = open(QuestionActivity.class);
        q.findViewById(R.id.ll_question).performClick();
        // This picks the third question in the dialog, and it is saved and shown at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_3).performClick();
        assertEquals(app.getString(R.string.s_q3), MyShare.getQuestion(app));
        assertEquals(app.getString(R.string.s_q3), ((TextView) q.findViewById(R.id.tv_questions)).getText().toString());
        ((EditText) q.findViewById(R.id.edt_question)).setText("Paris");
        // The counter shows the answer's length out of 30, which is five for Paris.
        assertEquals("5/30", ((TextView) q.findViewById(R.id.tv_count)).getText().toString());
        q.findViewById(R.id.tv_save).performClick();
        assertEquals("Paris", MyShare.getAnswer(app));
        // A first-time save goes on to the app list, while the edit case in RulesTest only closes.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(q.isFinishing());
    }

    @Test
    public void unlockThisApp_fourthDigitChecksAndOpensAppList() throws Exception {
        MyShare.putPass(app, "2580");
        MyShare.putAnswer(app, "blue");
        Activity lock = open(new Intent(app, PassAppActivity.class));
        // There is no OK key here. In unlock mode the fourth digit checks the entry on its own,
        // and this entry is wrong, so the prompt shows the error, the device vibrates and nothing
        // starts.
        type(lock, "1111");
        assertEquals(app.getString(R.string.error_pass), prompt(lock));
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertNull(nextStarted());
        type(lock, "2580");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void appList_listsSearchesLocksAndLocksAll() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        install("com.example.clock", "Clock");
        MainActivity main = openList(MainActivity.class, new Intent(app, MainActivity.class), 3);
        RecyclerView rv = main.findViewById(R.id.rv);

        ((EditText) main.findViewById(R.id.edt_search)).setText("MA");
        // The search ignores case: MA matches Mail and Maps but not Clock. The delete icon shown
        // beside it clears the search and restores all three.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.im_del).getVisibility());
        main.findViewById(R.id.im_del).performClick();
        assertEquals(3, rv.getAdapter().getItemCount());

        layout(rv);
        // The first row is Clock, the first of the three labels alphabetically, and tapping it
        // saves it as locked.
        rv.getChildAt(0).performClick();
        assertEquals("Clock", MyShare.getArr(app).get(0).getAppName());

        TextView lockAll = main.findViewById(R.id.tv_lock_all);
        // Lock all locks all three apps and turns blue. A second click, with every app locked,
        // unlocks them all and turns gray.
        lockAll.performClick();
        assertEquals(3, MyShare.getArr(app).size());
        assertEquals(app.getColor(R.color.color_blue), lockAll.getCurrentTextColor());
        lockAll.performClick();
        assertEquals(0, MyShare.getArr(app).size());
        assertEquals(app.getColor(R.color.color_gray), lockAll.getCurrentTextColor());
    }

    @Test
    public void guard_locksAppUntilPasscodeAndAgainAfterLeaving() throws Exception {
        MyShare.putPass(app, "1234");
        lock("com.example.bank", "Bank");
        ServiceLockApp service = service();
        // When the locked app comes to the front, the lock screen starts with the app's package in
        // PKG.
        front(service, "com.example.bank");
        Intent intent = nextStarted();
        assertEquals("com.example.bank", intent.getStringExtra(PassAppActivity.PKG));
        Activity lock = open(intent);
        assertNotNull(findText(lock, "Bank"));
        // View 1013 must hold a drawable for the guarded app.
        assertNotNull(((android.widget.ImageView) lock.findViewById(1013)).getDrawable());

        type(lock, "1234");
        // The right passcode, again with no OK key, starts the service with A_DONE. Robolectric
        // only records started services, so the test delivers the intent by hand.
        Intent done = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLockApp.A_DONE, done.getAction());
        service.onStartCommand(done, 0, 1);
        // Passing through this app's own window and back to the bank does not lock the bank again.
        front(service, app.getPackageName());
        front(service, "com.example.bank");
        assertNull(nextStarted());

        // Leaving for another app, here a launcher, and coming back locks the bank again.
        front(service, "com.example.launcher");
        front(service, "com.example.bank");
        assertNotNull(nextStarted());
    }

    @Test
    public void settings_changePasscodeRelockRulesAndLinks() throws Exception {
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.ll_change_pass).performClick();
        assertEquals(LockApp.CHANGE_PASS, nextStarted().getIntExtra(PassAppActivity.STATUS, -1));

        // The two relock options set and clear the screen-off rule.
        settings.findViewById(R.id.ll_screen_off).performClick();
        assertTrue(MyShare.getScreenOff(app));
        settings.findViewById(R.id.ll_app_off).performClick();
        assertFalse(MyShare.getScreenOff(app));

        settings.findViewById(R.id.ll_security_question).performClick();
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.ll_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        settings.findViewById(R.id.ll_rate).performClick();
        // Rate opens the store page for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());

        // With activity checks on, an intent that nothing resolves fails to start, so the policy
        // link takes the no-browser toast path.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.ll_policy).performClick();
        assertEquals(app.getString(R.string.no_browser), toast());
    }

    @Test
    public void forgotPasscode_rightAnswerLeadsToNewPasscode() throws Exception {
        MyShare.putPass(app, "1234");
        MyShare.putQuestion(app, app.getString(R.string.s_q2));
        MyShare.putAnswer(app, "Rex");
        Activity lock = open(new Intent(app, PassAppActivity.class));
        // View 567 inside the keypad opens the forgot screen for the stored question.
        lock.findViewById(R.id.view_lock).findViewById(567).performClick();
        ForgotActivity forgot = open(nextStarted());
        assertEquals(app.getString(R.string.s_q2), ((TextView) forgot.findViewById(R.id.tv_questions)).getText().toString());
        EditText answer = forgot.findViewById(R.id.edt_question);
        answer.setText("Max");
        forgot.findViewById(R.id.tv_ok).performClick();
        // A wrong answer only shows a toast, while the right one opens the lock screen to set a
        // new passcode.
        assertEquals("Error", toast());
        answer.setText("Rex");
        forgot.findViewById(R.id.tv_ok).performClick();
        Activity create = open(nextStarted());
        assertEquals(app.getString(R.string.enter_new_passcode), prompt(create));
    }

    @Test
    public void intruderPhotos_wrongTriesCaptureAndListNewestFirst() throws Exception {
        // The paid flag is set first, because when unpaid the camera option shows a pay dialog
        // instead.
        new ShareSave(app).putPay(true);
        SettingActivity settings = open(SettingActivity.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ll_camera).performClick();
        CameraActivity camera = open(nextStarted());
        camera.findViewById(R.id.im_ena).performClick();
        assertTrue(MyShare.getEnaCamera(app));
        camera.findViewById(R.id.ll_chances).performClick();
        // This picks the first choice of chances and confirms, which is shown as chances_1.
        ShadowDialog.getLatestDialog().findViewById(R.id.vc_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(app.getString(R.string.chances_1), ((TextView) camera.findViewById(R.id.tv_count)).getText().toString());

        // A front-facing camera is added under id 1 so that the capture has a front lens to open.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
        MyShare.putPass(app, "1234");
        lock("com.example.bank", "Bank");
        PassAppActivity lock = open(new Intent(app, PassAppActivity.class)
                .putExtra(PassAppActivity.PKG, "com.example.bank").putExtra(PassAppActivity.NAME, "Bank"));
        // One wrong try with one chance set starts a capture, and idle lets its posted steps run.
        type(lock, "9999");
        idle();
        // Robolectric's camera takes no picture: the frame that the device would deliver is handed on here.
        lock.onCaptureDone("/photos/1.jpg", new byte[]{1});
        // The saved photo is tagged with the guarded app's name and package taken from the intent.
        ArrayList<ItemCamera> photos = MyShare.getArrCamera(app);
        assertEquals("Bank", photos.get(0).getAppName());
        assertEquals("com.example.bank", photos.get(0).getPkg());

        // An older photo with time 1000 is added. The list shows newest first, so row 0 is still
        // the Bank photo.
        photos.add(new ItemCamera("/photos/0.jpg", "Mail", "com.example.mail", 1000));
        MyShare.putArrCamera(app, photos);
        CameraActivity list = open(CameraActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        layout(rv);
        rv.getChildAt(0).performClick();
        ShowActivity show = open(nextStarted());
        assertEquals("Bank", ((TextView) show.findViewById(R.id.tv_app)).getText().toString());
    }

    @Test
    public void fakeCrash_guideThenChosenAppShowsCrashScreen() throws Exception {
        MyShare.putPass(app, "1234");
        lock("com.example.bank", "Bank");
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.ll_disguise).performClick();
        CrashActivity guide = open(nextStarted());
        // A long press on stop, as the guide asks, opens the list of apps to disguise.
        guide.findViewById(R.id.ll_stop).performLongClick();
        Intent list = nextStarted();
        assertEquals(ListCrashActivity.class.getName(), list.getComponent().getClassName());
        // One app, the locked bank, is listed, and tapping it adds it to the crash list.
        ListCrashActivity choose = openList(ListCrashActivity.class, list, 1);
        RecyclerView rv = choose.findViewById(R.id.rv);
        layout(rv);
        rv.getChildAt(0).performClick();
        assertEquals("com.example.bank", MyShare.getArrCrash(app).get(0).getPkg());

        ServiceLockApp service = service();
        front(service, "com.example.bank");
        // With the app in the crash list, the service starts the crash screen instead of the lock
        // screen, worded with the app's label.
        CrashActivity crash = open(nextStarted());
        assertEquals("Unfortunately, Bank has stopped.", ((TextView) crash.findViewById(R.id.tv_error)).getText().toString());
        // A long press on stop moves past the crash screen to the lock screen for the app.
        crash.findViewById(R.id.ll_stop).performLongClick();
        Intent lock = nextStarted();
        assertEquals(PassAppActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.bank", lock.getStringExtra(PassAppActivity.PKG));
    }

    @Test
    public void fingerprint_paidSwitchThenMatchingFingerUnlocksGuardedApp() throws Exception {
        // This registers a key store provider so the fingerprint key can be made on the JVM.
        Security.addProvider(new AndroidKeyStoreProvider());
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // The hardware is present with one enrolled finger, so only payment gates the switch.
        fingerprints.setDefaultFingerprints(1);
        SettingActivity settings = open(SettingActivity.class);
        // While unpaid, the click leaves fingerprint off and shows a dialog.
        settings.findViewById(R.id.ll_fingerprint).performClick();
        assertFalse(MyShare.getFingerprint(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BillingClient.setBoughtForTest(app.getString(com.misavo.crop.R.string.id_pay), true);
        // Opening the app list after the bought flag is set lets the app record payment, after
        // which the switch turns on.
        open(MainActivity.class);
        settings.findViewById(R.id.ll_fingerprint).performClick();
        assertTrue(MyShare.getFingerprint(app));

        MyShare.putPass(app, "1234");
        lock("com.example.bank", "Bank");
        PassAppActivity lock = open(new Intent(app, PassAppActivity.class)
                .putExtra(PassAppActivity.PKG, "com.example.bank").putExtra(PassAppActivity.NAME, "Bank"));
        // A matching finger unlocks the same way the passcode does: the service receives A_DONE
        // and the screen finishes.
        fingerprints.authenticationSucceeds();
        assertEquals(ServiceLockApp.A_DONE, shadowOf(app).getNextStartedService().getAction());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void removeAds_runsBillingToStatusDialogAndTriesAgain() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Nothing is bought, so the billing flow ends in the cancel status and the paid flag stays
        // off.
        main.findViewById(R.id.tv_remove_ads).performClick();
        idle();
        TextView status = ShadowDialog.getLatestDialog().findViewById(com.misavo.crop.R.id.tv_status);
        assertEquals(app.getString(com.misavo.crop.R.string.status_cancel), status.getText().toString());
        assertFalse(new ShareSave(app).getPay());
        // Try again runs the flow once more, so a second status dialog is shown.
        ShadowDialog.getLatestDialog().findViewById(com.misavo.crop.R.id.tv_again).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Once the item is bought, opening the app list sets the paid flag, and both the
        // remove-ads block and the pro row are hidden.
        BillingClient.setBoughtForTest(app.getString(com.misavo.crop.R.string.id_pay), true);
        open(MainActivity.class);
        assertTrue(new ShareSave(app).getPay());
        assertEquals(View.GONE, open(MainActivity.class).findViewById(R.id.layout_remove_ads).getVisibility());
        assertEquals(View.GONE, open(SettingActivity.class).findViewById(R.id.ll_pro).getVisibility());
    }

    @Test
    public void ads_settingsOpenWithNoAdAndAdsScreenOpens() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.im_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.im_ads).performClick();
        ActivityAds ads = open(nextStarted());
        // The ads screen shows the no_ads text in this test.
        assertNotNull(findText(ads, app.getString(com.misavo.crop.R.string.no_ads)));
    }

    @Test
    public void helperCalls_rateNetworkAndAdsRule() {
        RateUntil.ratePkg(app, "com.example.bank");
        assertEquals("market://details?id=com.example.bank", nextStarted().getDataString());

        assertTrue(RateUntil.isNetworkAvailable(app));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // By default Robolectric reports a connected network. A disconnected active network makes
        // isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        assertFalse(RateUntil.isNetworkAvailable(app));

        assertFalse(RateUntil.getAdsShow(app));
        // getAdsShow reads a JSON value under google_fist in crop_share. It returns false when the
        // value is absent and true with this package in g and gFist false. It returns false with
        // the package in f and gFist true, and true with gFist true and no lists.
        SharedPreferences crop = app.getSharedPreferences("crop_share", 0);
        crop.edit().putString("google_fist", "{\"g\":[\"" + app.getPackageName() + "\"],\"gFist\":false}").commit();
        assertTrue(RateUntil.getAdsShow(app));
        crop.edit().putString("google_fist", "{\"f\":[\"" + app.getPackageName() + "\"],\"gFist\":true}").commit();
        assertFalse(RateUntil.getAdsShow(app));
        crop.edit().putString("google_fist", "{\"gFist\":true}").commit();
        assertTrue(RateUntil.getAdsShow(app));
    }

    private TextView findText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This returns the first view whose text contains the given text, or null, and the cast
        // expects a TextView.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }
}
