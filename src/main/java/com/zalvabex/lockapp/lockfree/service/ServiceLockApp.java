/*
 * Watches foreground window changes through accessibility events and starts a lock screen whenever
 * a saved locked app comes to the front without having been unlocked. onAccessibilityEvent stores
 * the package it blocks in pkgLocked, and a later start command with A_DONE marks that package as
 * passed, so these two must run in that order. The stored screen-off setting decides which passed
 * state is used: either the single pkgPassed, or the arrPassed list, which lasts until an A_CLEAR
 * command empties it.
 */
package com.zalvabex.lockapp.lockfree.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.zalvabex.lockapp.lockfree.CrashActivity;
import com.zalvabex.lockapp.lockfree.PassAppActivity;
import com.zalvabex.lockapp.lockfree.broadcast.MyBroadcast;
import com.zalvabex.lockapp.lockfree.custom.LockApp;
import com.zalvabex.lockapp.lockfree.item.ItemSave;
import com.zalvabex.lockapp.lockfree.utils.MyShare;

import java.util.ArrayList;

public class ServiceLockApp extends AccessibilityService {
    public static final String A_CLEAR = "clear";
    public static final String A_DONE = "done";

    /**
     * Package of the app most recently sent to a lock screen; A_DONE copies it into the passed
     * state.
     */
    private String pkgLocked;
    /**
     * Package that is unlocked while screen-off mode is off; an empty string means no package is
     * unlocked.
     */
    private String pkgPassed = "";

    private MyBroadcast broadcast;
    /**
     * Packages unlocked in screen-off mode; they stay unlocked until A_CLEAR empties the list.
     */
    private ArrayList<String> arrPassed;

    @Override
    public void onCreate() {
        super.onCreate();
        arrPassed = new ArrayList<>();

        broadcast = new MyBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver listens only for ACTION_SCREEN_OFF, and onDestroy unregisters this same
        // instance.
        registerReceiver(broadcast, intentFilter);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!(event.getPackageName()!=null&&event.getEventType()== AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)) return;
        ComponentName name = new ComponentName(event.getPackageName().toString(), String.valueOf(event.getClassName()));

        // Switching to another app forgets the single unlock, but this app's own windows, such as
        // the lock screen, keep it. Example: X is locked and its lock screen opens, then A_DONE
        // sets pkgPassed to X, so X passes when it returns. Switching to Y clears pkgPassed, so
        // reopening X locks it again.
        if (!name.getPackageName().equals(getPackageName())&&!pkgPassed.equals(name.getPackageName()))
            pkgPassed = "";

        ArrayList<ItemSave> arr = MyShare.getArr(this);
        for (ItemSave item: arr){
            if (!name.getPackageName().equals(item.getPkg())) continue;
            boolean pass = false;

            if (MyShare.getScreenOff(this)){
                if (arrPassed.size()>0)
                    for (String s:arrPassed)
                        if (item.getPkg().equals(s)){
                            pass = true;
                            break;
                        }
            }

            else if (item.getPkg().equals(pkgPassed)){
                pass = true;
            }

            if (pass) break;

            ArrayList<ItemSave> arrCrash = MyShare.getArrCrash(this);
            pkgLocked = item.getPkg();
            Intent intent;
            boolean crash = false;
            for (ItemSave save: arrCrash)
                if (save.getPkg().equals(item.getPkg())){
                    crash = true;
                    break;
                }

            // Packages on the crash list get CrashActivity instead of the password screen, but
            // still receive the package and name extras.
            if (crash) intent = new Intent(this, CrashActivity.class);
            else {
                intent = new Intent(this, PassAppActivity.class);
                intent.putExtra(PassAppActivity.STATUS, LockApp.START_PASS);
            }
            intent.putExtra(PassAppActivity.PKG, pkgLocked);
            intent.putExtra(PassAppActivity.NAME, item.getAppName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null) {
            String s = intent.getAction();
            if (s!=null) {
                if (s.equals(A_DONE)) {
                    if (MyShare.getScreenOff(ServiceLockApp.this))
                        arrPassed.add(pkgLocked);
                    else pkgPassed = pkgLocked;
                }

                else if (s.equals(A_CLEAR)) {
                    arrPassed.clear();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcast);
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {

    }
}
