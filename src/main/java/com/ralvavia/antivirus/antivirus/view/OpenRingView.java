/*
 * Draws an open ring as one anti-aliased arc with a 2 dp stroke in the white_63 color.
 * onSizeChanged builds the arc's bounding rectangle and onDraw paints into it, so the rectangle
 * must exist before the first draw. Each angle setter stores its value and invalidates to trigger
 * a redraw.
 */
package com.ralvavia.antivirus.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.MyApplication;

import unnamed.DensityUtil;

public class OpenRingView extends View {

    private float width;
    private float height;
    private float strokeWidth = DensityUtil.dpToPx(2);
    private RectF arcRect;
    private float startAngle;
    /**
     * With the default start of 0 and sweep of 270, Canvas angles run clockwise from three
     * o'clock, so the ring ends at twelve and leaves a 90-degree gap in the upper right.
     */
    private float sweepAngle = 270;
    private Paint paint = new Paint();

    public OpenRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(MyApplication.getInstance().getResources().getColor(R.color.white_63));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The rectangle is inset by half the stroke so the stroke's outer edge stays inside the
        // view, and it uses the width for both axes. Example: a view 200 px wide with a 4 px
        // stroke gives a square spanning 2 to 198 in both directions.
        arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2);
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }
}
