/*
 * Launches through the package manager's launch intent and builds the named activity by
 * reflection, the same path it takes for whatever screen the splash starts next. Each screen is
 * dumped by walking its view tree from the decor view and printing every visible TextView that has
 * text. Both runs share one application, so the settings value written between them holds for the
 * second launch.
 */
package com.zalvabex.lockapp.lockfree;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Pstart): does the host's part under Robolectric and no more. It launches the app as its
 * launcher would, first with the accessibility service off, then with the manifest's accessibility service enabled in
 * the system's settings, and prints what shows each time.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        System.out.println("== Accessibility service off");
        show(launch());

        // Takes the first service the manifest declares for the accessibility action; get(0)
        // throws if there is none.
        ServiceInfo service = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService"), 0).get(0).serviceInfo;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(service.packageName, service.name).flattenToString());
        System.out.println("== Accessibility service on: " + service.name);
        Activity splash = launch();
        // A finishing splash has handed off to another screen now that the service reads as on.
        System.out.println(splash.getLocalClassName() + (splash.isFinishing() ? " closed and opened:" : " stays"));
        // This is the next started activity recorded by the application shadow. It is null when
        // the splash started nothing, and then nothing more prints.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) show(open(next));
    }

    private Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The intent must name a component, because the class is loaded from its class name.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private void show(Activity activity) {
        System.out.println("Screen " + activity.getLocalClassName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
