package com.ralvavia.antivirus.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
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

    /** Takes a balloon off the layer once its flight has ended. */
    public static final class BalloonRemover extends AnimatorListenerAdapter {
        private final BalloonRelativeLayout layout;
        private final ImageView balloon;

        public BalloonRemover(BalloonRelativeLayout layout, ImageView balloon) {
            this.layout = layout;
            this.balloon = balloon;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            layout.removeView(balloon);
        }
    }

    /** Moves a balloon to the animated point and fades it out over the last part of its flight. */
    public static final class BalloonMover implements ValueAnimator.AnimatorUpdateListener {
        private final BalloonRelativeLayout layout;
        private final ImageView balloon;

        public BalloonMover(BalloonRelativeLayout layout, ImageView balloon) {
            this.layout = layout;
            this.balloon = balloon;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            balloon.setX(point.x);
            balloon.setY(point.y);
            balloon.setAlpha(Math.min(1f, 2 * (1 - animation.getAnimatedFraction())));
        }
    }
}
