package com.ralvavia.antivirus.storage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage bar: one segment each for images, audio, videos, apps and the system, in that order,
 * each as wide as its share of the total; the rest of the bar is free space.
 */
public class SpacePercentView extends View {

    private static final int[] COLORS = {0xFF42A5F5, 0xFFFFA726, 0xFFAB47BC, 0xFF66BB6A, 0xFFEF5350};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long total;
    private long[] parts = new long[0];

    public SpacePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** All sizes in KB. */
    public void setSpaceSizes(long total, long image, long audio, long video, long app, long system) {
        this.total = total;
        this.parts = new long[]{image, audio, video, app, system};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (total <= 0) {
            return;
        }
        float left = 0;
        for (int i = 0; i < parts.length; i++) {
            float width = getWidth() * Math.max(parts[i], 0) / (float) total;
            paint.setColor(COLORS[i]);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width;
        }
    }
}
