/*
 * Helpers that every test class here inherits under Robolectric: install registers launcher apps,
 * type and prompt drive and read the lock keypad, and front hands window events straight to the
 * lock service. Screens that the code starts are queued as intents on the shadow application.
 * nextStarted takes one off the queue and open or openList builds it, so a test walks a flow
 * screen by screen. Work posted to the main looper runs only when idle or waitFor pumps it.
 */
package com.zalvabex.lockapp.lockfree;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.service.ServiceLockApp;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part shared by the tests: installed apps, keys pressed, the main looper run, started screens opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Loading the label returns this text with no string resource needed.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        // Each call adds one launcher entry, so three installs make three apps. The name pkg +
        // ".Main" matches the class name that front sends.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    /** Presses the lock screen's keys: digits, 'K' for OK, '<' for delete. */
    protected void type(Activity activity, String keys) {
        LockApp lock = activity.findViewById(R.id.view_lock);
        for (char c : keys.toCharArray()) {
            // 'K' gives id 51, '<' gives 53 and '0' gives 52, while other digits count down from
            // 63, so '1' gives 62 and '9' gives 54.
            int id = c == 'K' ? 51 : c == '<' ? 53 : c == '0' ? 52 : 63 - (c - '0');
            lock.findViewById(id).performClick();
        }
    }

    /** Tells the service that pkg's window came to the front, as the system does. */
    protected void front(ServiceLockApp service, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(pkg + ".Main");
        // The service is called directly, so it has reacted by the time this returns.
        service.onAccessibilityEvent(event);
    }

    protected String prompt(Activity activity) {
        // Tests compare the text of view 1012 with prompt strings such as enter_new_passcode.
        return ((TextView) activity.findViewById(R.id.view_lock).findViewById(1012)).getText().toString();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about five seconds, and pumps the looper each
        // round. The final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected void layout(RecyclerView rv) {
        // RecyclerView creates rows only during measure and layout, so getChildAt returns null
        // without this pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    protected Intent nextStarted() {
        // This is null when no started activity is left, which tests use to assert that nothing
        // was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            // The intent needs an explicit component, and setup runs the whole lifecycle up to
            // visible.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a screen whose list a background thread fills. The list stays empty until the main thread
     * takes the thread's result, then shows count items.
     */
    protected <T extends Activity> T openList(Class<T> c, Intent intent, int count) throws InterruptedException {
        ActivityController<T> opening = Robolectric.buildActivity(c, intent).create();
        RecyclerView rv = opening.get().findViewById(R.id.rv);
        // This sleeps up to a second without pumping the looper, so a result that must pass
        // through the main thread cannot reach the adapter, and the count must still be zero.
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() == 0; i++) Thread.sleep(10);
        assertEquals(0, rv.getAdapter().getItemCount());
        // setup is not used here, so the rest of the lifecycle, postCreate included, runs by hand.
        opening.start().postCreate(null).resume().visible();
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        return opening.get();
    }

    protected <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
