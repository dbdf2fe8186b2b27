package com.ralvavia.antivirus.main.view;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

/** Moves a balloon to the animated point and fades it out over the last part of its flight. */
public final class BalloonRelativeLayout$2 implements ValueAnimator.AnimatorUpdateListener {
    private final BalloonRelativeLayout layout;
    private final ImageView balloon;

    public BalloonRelativeLayout$2(BalloonRelativeLayout layout, ImageView balloon) {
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
