/*
 * Settings row built from XML attributes: an icon, a title with an optional description under it,
 * an optional state indicator and an optional next arrow. The ena attribute decides whether the
 * indicator exists: 2, the default, leaves it out, and any other value creates it and sets its
 * first state. tick turns the indicator from an on/off switch image into a tick that is shown or
 * hidden, and setEna later drives that same indicator.
 */
package com.zalvabex.lockapp.lockfree.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvabex.lockapp.lockfree.R;

public class ViewSetting extends LinearLayout {
    /**
     * Indicator state: 0 is off and any other value is on. A value of 2 at inflation means no
     * indicator is built.
     */
    private int ena;
    /**
     * Picks tick mode over switch mode for the indicator; it is fixed at inflation.
     */
    private boolean tick;
    private ImageView imEna;

    public ViewSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits(context, attrs);
    }

    public ViewSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context, attrs);
    }

    private void inits(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.sel_tran);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewSetting);
        String name = typedArray.getString(R.styleable.ViewSetting_name_setting);
        String des = typedArray.getString(R.styleable.ViewSetting_des);
        Drawable img = typedArray.getDrawable(R.styleable.ViewSetting_img);
        ena = typedArray.getInt(R.styleable.ViewSetting_ena, 2);
        tick = typedArray.getBoolean(R.styleable.ViewSetting_tick, false);
        boolean next = typedArray.getBoolean(R.styleable.ViewSetting_next, false);
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView im = new ImageView(context);
        im.setImageDrawable(img);
        // Base unit s comes from size_image: the icon is s square with s / 7 padding and an s / 2
        // margin on each side.
        int s = (int) context.getResources().getDimension(R.dimen.size_image);
        im.setPadding(s / 7, s / 7, s / 7, s / 7);
        LinearLayout.LayoutParams li = new LayoutParams(s, s);
        li.setMargins(s / 2, 0, s / 2, 0);
        addView(im, li);

        TextView tv = new TextView(context);
        tv.setText(name);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#151515"));

        // Without a description the title sits directly in the row. With one, the title and
        // description stack in a vertical layout that takes the weighted width instead.
        if (des == null || des.isEmpty()) {
            addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        } else {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(VERTICAL);
            addView(ll, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            tv = new TextView(context);
            tv.setText(des);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(Color.parseColor("#858585"));
            ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        if (ena != 2) {
            imEna = new ImageView(context);
            // In tick mode the image is set once here, and updateEna afterwards only changes its
            // visibility.
            if (tick) {
                imEna.setImageResource(R.drawable.ic_tick);
            }
            // Indicator box is 36/28 of s in integer maths. For s = 56 it is 72 px with a 28 px
            // left margin.
            li = new LayoutParams(s * 36 / 28, s * 36 / 28);
            li.setMargins(s / 2, 0, 0, 0);
            addView(imEna, li);
            updateEna();
        }

        // Next arrow is half of s with a left margin of s / 3. For s = 56 it is 28 px with an 18
        // px margin.
        if (next) {
            im = new ImageView(context);
            im.setImageResource(R.drawable.ic_next);
            li = new LayoutParams(s / 2, s / 2);
            li.setMargins(s / 3, 0, 0, 0);
            addView(im, li);
        }
    }

    /**
     * Call only on rows whose ena attribute was set to something other than 2. Otherwise imEna was
     * never created and updateEna has no view to change.
     */
    public void setEna(boolean ena) {
        if (ena) {
            this.ena = 1;
        } else {
            this.ena = 0;
        }
        updateEna();
    }

    /**
     * Switch mode swaps between the switch_off and switch_on images. Tick mode uses INVISIBLE, so
     * the row keeps the indicator's space.
     */
    private void updateEna() {
        if (!tick) {
            if (ena == 0) {
                imEna.setImageResource(R.drawable.switch_off);
            } else {
                imEna.setImageResource(R.drawable.switch_on);
            }
        } else {
            if (ena == 0) {
                imEna.setVisibility(INVISIBLE);
            } else {
                imEna.setVisibility(VISIBLE);
            }
        }
    }
}
