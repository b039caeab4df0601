/*
 * Stand-in for the helper package's native ad view: the ad network is not here, so it stays empty and onAddAds is never
 * called.
 */
package com.misavo.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeResult(NativeResult nativeResult) {
    }

    public void destroy() {
    }

    public interface NativeResult {
        void onAddAds();
    }
}
