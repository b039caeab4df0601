/*
 * ImageView that swaps its image with a fade-out followed by a fade-in. setChoose picks the image
 * pair that setImageWithAnim uses: the lock and unlock icons, or the tick paired with resource id
 * 0.
 */
package com.zalvabex.lockapp.lockfree.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvabex.lockapp.lockfree.R;

public class LockView extends ImageView {
    /**
     * When true, setImageWithAnim uses the tick pair instead of the lock icons; it is read at each
     * call.
     */
    private boolean isChoose;
    /**
     * Target image read by the fade-out listener. It is a field so the listener uses the target of
     * the latest call.
     */
    private int imageNext;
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
     * Shows the starting image first, so the fade-out runs on the opposite state; the end listener
     * then sets imageNext and fades it in. clearAnimation drops any animation still set on the
     * view before the new one starts.
     */
    public void setImageWithAnim(boolean lock){
        int from, to;
        if (!isChoose) {
            if (lock) {
                to = R.drawable.ic_lock;
                from = R.drawable.ic_unlock;
            } else {
                to = R.drawable.ic_unlock;
                from = R.drawable.ic_lock;
            }
        } else {
            if (lock) {
                to = R.drawable.ic_tick;
                from = 0;
            } else {
                to = 0;
                from = R.drawable.ic_tick;
            }
        }
        imageNext = to;
        setImageResource(from);
        clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setImageResource(imageNext);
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
