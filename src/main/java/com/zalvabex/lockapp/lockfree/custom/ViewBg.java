/*
 * Fills shapes at the two top corners of the view in the colorPrimary colour. Each shape is
 * bounded by straight edges along the top and side and by a quarter-circle arc.
 */
package com.zalvabex.lockapp.lockfree.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvabex.lockapp.lockfree.R;

public class ViewBg extends View {
    private Paint paint;
    private Path path;

    public ViewBg(Context context) {
        super(context);
        init();
    }

    public ViewBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path == null) {
            path = new Path();
            // Corner radius is a twelfth of the width, so a 720 px wide view gets r = 60 and 120
            // px square arc boxes. The path is built on the first draw and reused afterwards, so
            // later size changes keep the first shape.
            int r = getWidth() / 12;
            path.moveTo(r, 0);
            path.lineTo(0, 0);
            path.lineTo(0, r);
            path.addArc(new RectF(0,0, r * 2, r * 2), -180, 90);

            path.moveTo(getWidth() - r, 0);
            path.addArc(new RectF(getWidth() - r * 2,0, getWidth(), r * 2), -90, 90);
            path.lineTo(getWidth(), 0);
            path.lineTo(r, 0);
        }
        canvas.drawPath(path, paint);
    }
}
