/*
 * Narrower tests of single rules and error paths behind the jobs. keypad opens a lock screen in a
 * given mode and gives its keypad a listener that only records outcome letters in events. A test
 * can then check a sequence such as OOCF instead of the screens those outcomes would open. Other
 * tests set stored state through MyShare or ShareSave, act on one screen and check the toast,
 * prompt, visibility or stored value.
 */
package com.zalvabex.lockapp.lockfree;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.custom.PassResult;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.item.ItemSave;
import com.zalvabex.lockapp.lockfree.service.ServiceLockApp;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest extends AppTestBase {
    /**
     * JUnit makes a new instance per test, so events starts empty in each test and collects
     * letters from every keypad that the test opens.
     */
    private final StringBuilder events = new StringBuilder();

    @After
    public void unpay() {
        // This clears the static bought flag after each test.
        BillingClient.setBoughtForTest(app.getString(com.misavo.crop.R.string.id_pay), false);
    }

    /** A lock screen's keypad on its own, its outcomes written to events: D done, O over, C cancel, F forgot. */
    private Activity keypad(int status) {
        Activity activity = open(new Intent(app, PassAppActivity.class).putExtra(PassAppActivity.STATUS, status));
        LockApp lock = activity.findViewById(R.id.view_lock);
        lock.setPassResult(new PassResult() {
            public void onDone() { events.append('D'); }
            public void onOver() { events.append('O'); }
            public void onCancel() { events.append('C'); }
            public void onForgot() { events.append('F'); }
        });
        return activity;
    }

    @Test
    public void lockApp_createKeepsFirstEntryAcrossMismatchAndOkNeedsFourDigits() {
        Activity lock = keypad(LockApp.NEW_PASS);
        // OK after three digits is ignored, and the prompt stays on the first entry.
        type(lock, "123K");
        assertEquals(app.getString(R.string.enter_new_passcode), prompt(lock));
        // Three deletes clear 123, and 1234K is taken as the first entry. 5678K then fails the
        // confirm with an error toast and saves nothing.
        type(lock, "<<<1234K5678K");
        assertEquals(app.getString(R.string.error_pass), toast());
        assertEquals("", MyShare.getPass(app));
        // The first entry is kept, so confirming 1234 saves it and reports done once.
        type(lock, "1234K");
        assertEquals("1234", MyShare.getPass(app));
        assertEquals("D", events.toString());
    }

    @Test
    public void lockApp_changePasscodeChecksOldThenNewThenConfirm() {
        MyShare.putPass(app, "1234");
        Activity lock = keypad(LockApp.CHANGE_PASS);
        // A wrong old passcode shows a toast and stays on the old-passcode prompt, while the right
        // one moves on to the new passcode and confirm.
        type(lock, "0000K");
        assertEquals(app.getString(R.string.error_pass), toast());
        assertEquals(app.getString(R.string.enter_passcode), prompt(lock));
        type(lock, "1234K");
        assertEquals(app.getString(R.string.enter_new_passcode), prompt(lock));
        type(lock, "5678K");
        assertEquals(app.getString(R.string.confirm), prompt(lock));
        type(lock, "5678K");
        assertEquals("5678", MyShare.getPass(app));
        assertEquals("D", events.toString());
    }

    @Test
    public void lockApp_wrongTriesStartCaptureOnlyWithCameraOnFromChosenCount() {
        MyShare.putPass(app, "1234");
        MyShare.putCount(app, 2);
        Activity lock = keypad(LockApp.START_PASS);
        // With the camera off, two wrong tries of four digits each report nothing.
        type(lock, "11112222");
        assertEquals("", events.toString());
        MyShare.putEnaCamera(app, true);
        Activity armed = keypad(LockApp.START_PASS);
        // With a count of 2 and the camera on, the first wrong try reports nothing, and the second
        // and third each report over.
        type(armed, "1111");
        assertEquals("", events.toString());
        type(armed, "22223333");
        assertEquals("OO", events.toString());
        LockApp view = armed.findViewById(R.id.view_lock);
        // Ids 50 and 567 report cancel and then forgot, as the letters show.
        view.findViewById(50).performClick();
        view.findViewById(567).performClick();
        assertEquals("OOCF", events.toString());
    }

    @Test
    public void lockScreen_backOnGuardedAppGoesHome() {
        MyShare.putPass(app, "1234");
        Activity lock = open(new Intent(app, PassAppActivity.class).putExtra(PassAppActivity.PKG, "com.example.bank"));
        // View 50 on a guarded app starts the home screen and leaves the lock screen open.
        lock.findViewById(R.id.view_lock).findViewById(50).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void service_screenOffModeLetsAppThroughUntilScreenGoesOff() {
        MyShare.putScreenOff(app, true);
        MyShare.putArr(app, new ArrayList<>(Arrays.asList(new ItemSave("Bank", "com.example.bank"))));
        ServiceLockApp service = Robolectric.setupService(ServiceLockApp.class);
        // An unlocked app starts nothing, while the locked one starts the lock screen.
        front(service, "com.example.notes");
        assertNull(nextStarted());
        front(service, "com.example.bank");
        assertNotNull(nextStarted());
        // After done, in screen-off mode, leaving and returning does not relock, unlike the
        // default mode.
        service.onStartCommand(new Intent(app, ServiceLockApp.class).setAction(ServiceLockApp.A_DONE), 0, 1);
        front(service, "com.example.launcher");
        front(service, "com.example.bank");
        assertNull(nextStarted());

        // Turning the screen off makes the app start the service with A_CLEAR. The test forwards
        // that intent by hand, after which the bank locks again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent clear = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLockApp.A_CLEAR, clear.getAction());
        service.onStartCommand(clear, 0, 2);
        front(service, "com.example.bank");
        assertEquals(PassAppActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void appAdapter_lockAllLocksEveryAppUnlessAllAreLocked() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        MyShare.putArr(app, new ArrayList<>(Arrays.asList(new ItemSave("Mail", "com.example.mail"))));
        MainActivity main = open(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TextView lockAll = main.findViewById(R.id.tv_lock_all);
        // The button is gray while only some apps are locked, and a click locks both.
        assertEquals(app.getColor(R.color.color_gray), lockAll.getCurrentTextColor());
        lockAll.performClick();
        assertEquals(2, MyShare.getArr(app).size());

        ((EditText) main.findViewById(R.id.edt_search)).setText("maps");
        // With the search set to maps, the one row is Maps, and tapping it unlocks Maps and leaves
        // Mail.
        layout(rv);
        rv.getChildAt(0).performClick();
        ArrayList<ItemSave> saved = MyShare.getArr(app);
        assertEquals(1, saved.size());
        assertEquals("com.example.mail", saved.get(0).getPkg());
    }

    @Test
    public void cameraList_deletesOnlyChosenPhotos() {
        ArrayList<ItemCamera> photos = new ArrayList<>();
        // The photos have times 1000, 2000 and 3000. Row 1 is App2 in either sort order, so
        // deleting rows 0 and 2 leaves it.
        for (int i = 1; i <= 3; i++) photos.add(new ItemCamera("/p/" + i, "App" + i, "com.example.a" + i, i * 1000L));
        MyShare.putArrCamera(app, photos);
        CameraActivity camera = open(CameraActivity.class);
        RecyclerView rv = camera.findViewById(R.id.rv);
        layout(rv);
        // Delete with nothing chosen keeps all three photos.
        camera.findViewById(R.id.im_del).performClick();
        assertEquals(3, MyShare.getArrCamera(app).size());
        // A long press starts choosing with row 0, and a tap then adds row 2.
        rv.getChildAt(0).performLongClick();
        rv.getChildAt(2).performClick();
        camera.findViewById(R.id.im_del).performClick();
        ArrayList<ItemCamera> left = MyShare.getArrCamera(app);
        assertEquals(1, left.size());
        assertEquals("App2", left.get(0).getAppName());
    }

    @Test
    public void question_emptyAnswerNotSavedAndEditOnlyCloses() {
        QuestionActivity q = open(QuestionActivity.class);
        // An empty answer is not saved, and the screen stays open.
        q.findViewById(R.id.tv_save).performClick();
        assertFalse(q.isFinishing());
        assertEquals("", MyShare.getAnswer(app));

        MyShare.putAnswer(app, "Rex");
        // With an answer stored, the screen opens filled in. Save updates the answer and closes
        // without starting another screen.
        QuestionActivity edit = open(QuestionActivity.class);
        EditText answer = edit.findViewById(R.id.edt_question);
        assertEquals("Rex", answer.getText().toString());
        answer.setText("Max");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("Max", MyShare.getAnswer(app));
        assertNull(nextStarted());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void billing_ownedItemSetsPaidFlagAndSaysSo() {
        BillingClient.setBoughtForTest(app.getString(com.misavo.crop.R.string.id_pay), true);
        MainActivity main = open(MainActivity.class);
        // The paid flag is reset, so the owned purchase that the flow finds must set it again,
        // which is shown as status_owned.
        new ShareSave(app).putPay(false);
        main.findViewById(R.id.tv_remove_ads).performClick();
        idle();
        assertTrue(new ShareSave(app).getPay());
        TextView status = ShadowDialog.getLatestDialog().findViewById(com.misavo.crop.R.id.tv_status);
        assertEquals(app.getString(com.misavo.crop.R.string.status_owned), status.getText().toString());
    }

    @Test
    public void settings_unpaidOptionsAskToPayAndDisguiseNeedsLockedApp() {
        SettingActivity settings = open(SettingActivity.class);
        // While unpaid, the fingerprint row is hidden and disguise with no locked app shows the
        // empty_app toast. The camera option's pay dialog returns RESULT_OK and finishes settings.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_fingerprint).getVisibility());
        settings.findViewById(R.id.ll_disguise).performClick();
        assertEquals(app.getString(R.string.empty_app), toast());
        settings.findViewById(R.id.ll_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void crashScreen_tapShowsErrorAndOkGoesHomeOnceGuideIsDone() {
        CrashActivity guide = open(CrashActivity.class);
        // On the first run, OK shows the try text and starts nothing.
        guide.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_try).getVisibility());
        assertNull(nextStarted());

        // Once the guide is done, its text is hidden, and OK goes home and finishes.
        MyShare.putFirstCrash(app, false);
        CrashActivity crash = open(CrashActivity.class);
        assertEquals(View.GONE, crash.findViewById(R.id.tv_guid).getVisibility());
        crash.findViewById(R.id.tv_ok).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(crash.isFinishing());
    }
}
