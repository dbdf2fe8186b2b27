/*
 * On each frame of the colour fade, copies the interpolated colour into a ColorDrawable and into
 * the fragment's colorBackground, keeping both in step.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;

final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HomeFragment fragment;
    private final ColorDrawable colorDrawable;

    ColorUpdateListener(HomeFragment homeFragment, ColorDrawable colorDrawable) {
        super();
        this.fragment = homeFragment;
        this.colorDrawable = colorDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator uses ArgbEvaluator, so each value is a boxed packed ARGB int.
        int color = (Integer) animation.getAnimatedValue();
        this.colorDrawable.setColor(color);
        this.fragment.colorBackground.setBackgroundColor(color);
    }
}
