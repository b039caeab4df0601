package com.zalvabex.lockapp.lockfree.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvabex.lockapp.lockfree.R;

/**
 * Icon that fades out its old image and fades in the new one.
 */
public class LockView extends ImageView {
    private boolean isChoose;
    private int imE;
    public LockView(Context context) {
        super(context);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * lock is the state being switched to. In choose mode a tick is shown for true and no image
     * for false, since resource 0 clears the image.
     */
    public void setImageWithAnim(boolean lock){
        int i, in;
        if (!isChoose) {
            if (lock) {
                in = R.drawable.ic_lock;
                i = R.drawable.ic_unlock;
            } else {
                in = R.drawable.ic_unlock;
                i = R.drawable.ic_lock;
            }
        } else {
            if (lock) {
                in = R.drawable.ic_tick;
                i = 0;
            } else {
                in = 0;
                i = R.drawable.ic_tick;
            }
        }
        // Held in a field so the fade-out listener sets the most recent target image.
        imE = in;
        setImageResource(i);
        // Stops any running fade before the new one starts.
        clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setImageResource(imE);
                startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
