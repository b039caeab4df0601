/*
 * Row for XML layouts that shows a label from the name_chances attribute and, on the right, a tick
 * that setEna shows or hides.
 */
package com.zalvabex.lockapp.lockfree.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvabex.lockapp.lockfree.R;

public class ViewChances extends LinearLayout {
    private ImageView im;

    public ViewChances(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits(context, attrs);
    }

    public ViewChances(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context, attrs);
    }

    private void inits(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewChances);
        String name = typedArray.getString(R.styleable.ViewChances_name_chances);
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(name);
        tv.setTextColor(Color.parseColor("#939393"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Zero width with weight 1 lets the label take all the width the tick leaves.
        LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(tv, li);

        im = new ImageView(context);
        im.setImageResource(R.drawable.ic_tick);
        // The dimension is truncated to int and then doubled, and a quarter of the result is used
        // as padding. For a 48 px size_image the tick box is 96 px square with 24 px padding.
        int s = (int) context.getResources().getDimension(R.dimen.size_image) * 2;
        im.setPadding(s / 4, s / 4, s / 4, s / 4);
        li = new LayoutParams(s, s);
        addView(im, li);
    }

    /**
     * INVISIBLE rather than GONE keeps the tick's space, so the label width does not change when
     * the tick is toggled.
     */
    public void setEna(boolean ena) {
        if (ena) {
            im.setVisibility(VISIBLE);
        } else {
            im.setVisibility(INVISIBLE);
        }
    }
}
