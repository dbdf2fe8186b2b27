/*
 * Draws a white 4 dp outline of a magnifying glass around position, a pair of pixel coordinates
 * that other code sets before each redraw.
 */
package com.ralvavia.antivirus.bigfile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

/** Draws a magnifying glass centred at position, which the scan animation moves. */
public class MagnifyingGlassView extends View {
    /**
     * Index 0 is x and index 1 is y, in view pixels; they are only read in onDraw, so a change
     * shows after the view is invalidated.
     */
    public float[] position = new float[2];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagnifyingGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPx(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            return;
        }
        float radius = DensityUtil.dpToPx(14);
        float x = position[0];
        float y = position[1];
        canvas.drawCircle(x, y, radius, paint);
        // Starting at 0.7 of the radius on both axes puts the handle's start about on the circle
        // (0.7 times the square root of 2 is about 0.99 r); it runs out to 1.6 r, down and to the
        // right.
        canvas.drawLine(x + radius * 0.7f, y + radius * 0.7f, x + radius * 1.6f, y + radius * 1.6f, paint);
    }

    /** Stops drawing once the screen is gone. */
    public void release() {
        paint = null;
    }
}
