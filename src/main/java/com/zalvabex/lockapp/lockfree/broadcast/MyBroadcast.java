/*
 * On any broadcast it receives, starts ServiceLockApp with the A_CLEAR action. The incoming
 * intent's action and extras are not read.
 */
package com.zalvabex.lockapp.lockfree.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvabex.lockapp.lockfree.service.ServiceLockApp;

public class MyBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ServiceLockApp.class);
        service.setAction(ServiceLockApp.A_CLEAR);
        context.startService(service);
    }
}
