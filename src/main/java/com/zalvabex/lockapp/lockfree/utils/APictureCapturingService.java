/*
 * Base for camera capture helpers: it keeps the application context and CameraManager for
 * subclasses in the package and converts the activity's current display rotation to a degree
 * value, leaving startCapturing to subclasses.
 */
package com.zalvabex.lockapp.lockfree.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.SparseIntArray;
import android.view.Surface;

public abstract class APictureCapturingService {
    private final Activity activity;
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    final Context context;
    final CameraManager manager;

    static {
        // Maps display rotation to degrees; e.g. ROTATION_90 maps to 180 and ROTATION_270 to 0.
        ORIENTATIONS.append(Surface.ROTATION_0, 270);
        ORIENTATIONS.append(Surface.ROTATION_90, 180);
        ORIENTATIONS.append(Surface.ROTATION_180, 90);
        ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    APictureCapturingService(Activity activity) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
        this.manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    int getOrientation() {
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // A rotation missing from the table yields 0, SparseIntArray's default.
        return ORIENTATIONS.get(rotation);
    }

    public abstract void startCapturing(PictureCapturingListener listener);
}
