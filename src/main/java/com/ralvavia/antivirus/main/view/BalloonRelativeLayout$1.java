package com.ralvavia.antivirus.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/** Takes a balloon off the layer once its flight has ended. */
public final class BalloonRelativeLayout$1 extends AnimatorListenerAdapter {
    private final BalloonRelativeLayout layout;
    private final ImageView balloon;

    public BalloonRelativeLayout$1(BalloonRelativeLayout layout, ImageView balloon) {
        this.layout = layout;
        this.balloon = balloon;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.removeView(balloon);
    }
}
