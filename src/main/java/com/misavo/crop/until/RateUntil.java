/*
 * Static helpers: they open a package's store page, check network connectivity, make a random
 * true/false choice, and decide whether to show ads from the ItemFist that ShareSave stores.
 */
package com.misavo.crop.until;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.misavo.crop.ban.ItemFist;

import java.util.Random;

public class RateUntil {

    public static void ratePkg(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network,
     * and otherwise returns whether that network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    public static boolean isRemove(){
        // nextInt(20) yields 0 to 19, and 17 of those 20 values exceed 2, so this returns true
        // about 85% of the time.
        return new Random().nextInt(20) > 2;
    }

    /**
     * A match for this app's package in g returns true first, before f is checked. For example, a
     * package listed in both returns true. With no match in either, gFist decides. With no stored
     * ItemFist, the result is false.
     */
    public static boolean getAdsShow(Context context) {
        ItemFist fist = new ShareSave(context).getGoogleFist();
        if (fist != null) {
            if (fist.g != null && fist.g.size() > 0) {
                for (String s : fist.g) {
                    if (s.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
            if (fist.f != null && fist.f.size() > 0) {
                for (String s : fist.f) {
                    if (s.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
            return fist.gFist;
        }
        return false;
    }
}
