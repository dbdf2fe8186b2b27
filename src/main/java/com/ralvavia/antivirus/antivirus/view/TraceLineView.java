/*
 * Draws a blurred white line that travels around a hexagon whose corners, in design units, are
 * (17,70), (104,20), (191,70), (191,170), (104,220) and (17,170). setNowPosition maps a position
 * to the line's start, corner and end points, using 100 units per edge, and then invalidates.
 * onDraw rebuilds the path from those points. Each design coordinate is scaled by 13/12 and
 * converted from dp to pixels, so the shape's size is fixed in dp and does not follow the view's
 * size.
 */
package com.ralvavia.antivirus.antivirus.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class TraceLineView extends View {

    private float width;
    private float height;
    private Paint paint = new Paint();

    /**
     * The initial points match position 0, which is the first edge from (17,70) to (104,20).
     */
    private float startX = 17;
    private float startY = 70;

    private float midX;
    private float midY;

    private float endX = 104;
    private float endY = 20;

    /**
     * These are the horizontal and vertical offsets of a slanted hexagon edge. The vertical edges
     * at x 17 and x 191 are 100 units long instead.
     */
    private float xSpan = 87;
    private float ySpan = 50;

    private Path path;

    public TraceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A blur radius of 10 px with NORMAL blur softens the line. BlurMaskFilter is not drawn
        // under hardware acceleration, which is why the software layer is set below.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtil.dpToPx(5));
        paint.setStyle(Paint.Style.STROKE);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset each frame so it holds only the current points and does not accumulate
        // earlier segments.
        path.reset();
        // Example: startX 17 becomes 17/12*13, about 18.4 dp, before it is converted to pixels.
        path.moveTo(DensityUtil.dpToPx(startX / 12 * 13), DensityUtil.dpToPx(startY / 12 * 13));
        // At exact multiples of 100 the line lies on a single edge, so the corner point is skipped
        // and one straight segment is drawn.
        if (nowPosition != 0 && nowPosition != 100 && nowPosition != 200 && nowPosition != 300 && nowPosition != 400
                && nowPosition != 500) {
            path.lineTo(DensityUtil.dpToPx(midX / 12 * 13), DensityUtil.dpToPx(midY / 12 * 13));
        }
        path.lineTo(DensityUtil.dpToPx(endX / 12 * 13), DensityUtil.dpToPx(endY / 12 * 13));
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    private int nowPosition;

    public int getNowPosition() {
        return nowPosition;
    }

    /**
     * Between corners the line keeps the length of one edge: its start slides along the current
     * edge toward the corner, and its end slides the same fraction along the next edge away from
     * it. Example: position 150 gives start (147.5,45), corner (191,70) and end (191,120).
     */
    public void setNowPosition(int nowPosition) {

        this.nowPosition = nowPosition;

        if (this.nowPosition > 100 && this.nowPosition < 200) {
            midX = 191;
            midY = 70;
            startX = xSpan / 100 * (nowPosition - 100) + 104;
            startY = 20 + ySpan / 100 * (nowPosition - 100);
            endX = 191;
            // This edge is vertical and 100 units long, so the end moves only in y, by one unit
            // per position step.
            endY = 70 + 100 * ((float) nowPosition - 100) / 100;
        }

        if (this.nowPosition > 200 && this.nowPosition < 300) {
            midX = 191;
            midY = 170;
            startX = 191;
            startY = 70 + 100 * ((float) nowPosition - 200) / 100;
            endX = 191 - xSpan / 100 * ((float) nowPosition - 200);
            endY = 170 + ySpan / 100 * ((float) nowPosition - 200);
        }

        if (this.nowPosition > 300 && this.nowPosition < 400) {
            midX = 104;
            midY = 220;
            startX = 191 - xSpan / 100 * ((float) nowPosition - 300);
            startY = 170 + ySpan / 100 * ((float) nowPosition - 300);
            endX = 104 - xSpan / 100 * ((float) nowPosition - 300);
            endY = 220 - ySpan / 100 * ((float) nowPosition - 300);
        }

        if (this.nowPosition > 400 && this.nowPosition < 500) {
            midX = 17;
            midY = 170;
            startX = 104 - xSpan / 100 * ((float) nowPosition - 400);
            startY = 220 - ySpan / 100 * ((float) nowPosition - 400);
            endX = 17;
            endY = 170 - 100 * ((float) nowPosition - 400) / 100;
        }

        if (this.nowPosition > 500 && this.nowPosition < 600) {
            midX = 17;
            midY = 70;
            startX = 17;
            startY = 170 - 100 * ((float) nowPosition - 500) / 100;
            endX = 17 + xSpan * ((float) nowPosition - 500) / 100;
            endY = 70 - ySpan * ((float) nowPosition - 500) / 100;
        }

        if (this.nowPosition > 0 && this.nowPosition < 100) {
            midX = 104;
            midY = 20;
            startX = 17 + xSpan / 100 * this.nowPosition;
            startY = 70 - ySpan / 100 * this.nowPosition;
            endX = 104 + xSpan / 100 * this.nowPosition;
            endY = 20 + ySpan / 100 * this.nowPosition;
        }

        // Exact corner positions set only start and end. midX and midY keep their last values,
        // which onDraw ignores at these positions.
        if (this.nowPosition == 0) {
            startX = 17;
            startY = 70;

            endX = 104;
            endY = 20;
        }

        if (this.nowPosition == 100) {
            startX = 104;
            startY = 20;

            endX = 191;
            endY = 70;
        }

        if (this.nowPosition == 200) {
            startX = 191;
            startY = 70;

            endX = 191;
            endY = 170;
        }

        if (this.nowPosition == 300) {
            startX = 191;
            startY = 170;

            endX = 104;
            endY = 220;
        }

        if (this.nowPosition == 400) {
            startX = 104;
            startY = 220;

            endX = 17;
            endY = 170;
        }

        if (this.nowPosition == 500) {
            startX = 17;
            startY = 170;

            endX = 17;
            endY = 70;
        }

        // Positions below 0, or of 600 and above, match no branch, so the earlier points stay and
        // only a redraw happens.
        invalidate();
    }
}
