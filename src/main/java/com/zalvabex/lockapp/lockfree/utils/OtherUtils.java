/*
 * Static helpers that hold no state. They read whether the lock service is enabled, list
 * launchable apps or load one installed app with its icon, and start the home screen or a share
 * chooser. They also check a permission and format a time. Each takes a Context and works through
 * PackageManager, the secure settings or an Intent.
 */
package com.zalvabex.lockapp.lockfree.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalvabex.lockapp.lockfree.R;
import com.zalvabex.lockapp.lockfree.item.ItemApp;
import com.zalvabex.lockapp.lockfree.service.ServiceLockApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class OtherUtils {

    /**
     * True when ServiceLockApp is among the accessibility services enabled in the system settings.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // The setting is one string of flattened component names joined by ':'. It can be null,
        // which counts as off.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) return false;
        ComponentName service = new ComponentName(context, ServiceLockApp.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String s : splitter) {
            // Each entry is parsed back to a ComponentName and compared whole, package and class.
            // An entry that fails to parse gives null and never matches.
            if (service.equals(ComponentName.unflattenFromString(s))) return true;
        }
        return false;
    }

    /**
     * The launchable apps, one entry a package, sorted by name. This app itself is left out.
     */
    public static ArrayList<ItemApp> getAll(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ItemApp> arr = new ArrayList<>();
        ArrayList<String> pkgs = new ArrayList<>();
        // queryIntentActivities returns one ResolveInfo per launcher activity, so a package with
        // two launcher activities comes back twice. pkgs keeps the first one and skips the rest;
        // for example, two activities of com.example.mail give one entry with the first one's
        // label.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || pkgs.contains(pkg)) continue;
            pkgs.add(pkg);
            arr.add(new ItemApp(info.loadLabel(pm).toString(), pkg, info.loadIcon(pm)));
        }
        // The order ignores case, so "clock" sorts before "Mail" even though plain compareTo puts
        // every lowercase letter after the uppercase ones.
        Collections.sort(arr, new Comparator<ItemApp>() {
            @Override
            public int compare(ItemApp one, ItemApp other) {
                return one.getAppName().compareToIgnoreCase(other.getAppName());
            }
        });
        return arr;
    }

    /**
     * The installed package with its icon, under the given name (its label when none is given), or
     * null when it is not installed.
     */
    public static ItemApp getApp(Context context, String pkg, String name) {
        // A null package returns null at once and never reaches getApplicationInfo.
        if (pkg == null) return null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            // A name passed in wins over the system label, so a caller can keep the name it
            // stored.
            if (name == null) name = pm.getApplicationLabel(info).toString();
            return new ItemApp(name, pkg, pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getIcon(Context context, String pkg) {
        ItemApp app = getApp(context, pkg, null);
        return app == null ? null : app.getIcon();
    }

    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets this start from a context that is not an activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is this app's store page, built from its own package id.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static boolean checkPer(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String longToDate(long time) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers. The pattern is day/month/year with 24-hour time, formatted in the device's
        // default locale.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
