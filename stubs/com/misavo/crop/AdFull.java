/*
 * Stand-in for the helper package's full-screen ad: the ad network is not here, so no ad ever loads and showAd closes at
 * once.
 */
package com.misavo.crop;

import android.app.Activity;

public class AdFull {
    private final AdClose adClose;

    public AdFull(Activity activity, AdClose adClose) {
        this.adClose = adClose;
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd() {
        adClose.onAdClose();
    }

    public void destroy() {
    }

    public interface AdClose {
        void onAdClose();

        void onLoad();
    }
}
