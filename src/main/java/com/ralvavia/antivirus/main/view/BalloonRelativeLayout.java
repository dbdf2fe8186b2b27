package com.ralvavia.antivirus.main.view;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The balloon layer over the main screen. BalloonLauncher adds one ImageView per tick and floats it
 * along a cubic Bezier path from the bottom-left corner to above the top edge.
 */
public class BalloonRelativeLayout extends RelativeLayout {

    public Random random = new Random();
    public Context context;
    /** The drawables of the chosen style; the first style is three, the other four. */
    public Drawable[] balloonDrawables;
    public boolean useFirstStyle;
    public RelativeLayout.LayoutParams defaultParams;
    public RelativeLayout.LayoutParams altParams;
    public int balloonHeight;
    public Interpolator[] interpolators = {new LinearInterpolator(), new AccelerateInterpolator(),
            new DecelerateInterpolator(), new AccelerateDecelerateInterpolator()};

    public BalloonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        float density = getResources().getDisplayMetrics().density;
        balloonHeight = (int) (90 * density);
        defaultParams = new RelativeLayout.LayoutParams((int) (60 * density), balloonHeight);
        altParams = new RelativeLayout.LayoutParams((int) (45 * density), (int) (70 * density));
    }

    /** A random control point inside the layer. */
    public PointF getPointF() {
        return new PointF(random.nextInt(Math.max(getWidth(), 1)), random.nextInt(Math.max(getHeight(), 1)));
    }

    /** Cubic Bezier between the animation's start and end with the two given control points. */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        private final PointF control1;
        private final PointF control2;

        public BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            float u = 1 - t;
            return new PointF(
                    u * u * u * start.x + 3 * u * u * t * control1.x + 3 * u * t * t * control2.x + t * t * t * end.x,
                    u * u * u * start.y + 3 * u * u * t * control1.y + 3 * u * t * t * control2.y + t * t * t * end.y);
        }
    }
}
