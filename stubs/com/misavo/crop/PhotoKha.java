/*
 * Stand-in for the helper package's ads start-up call: the ad network is not here, so there is nothing to start.
 */
package com.misavo.crop;

import android.app.Activity;

public class PhotoKha {

    public PhotoKha(Activity activity) {
    }
}
