/*
 * When the space panel slide ends, moves the arrow image across the panel, played twice at 1000 ms
 * each, with ArrowStartListener showing it at the start.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

final class SlideEndListener extends AnimatorListenerAdapter {
    final HomeFragment home;

    SlideEndListener(HomeFragment homeFragment) {
        super();
        this.home = homeFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        int frameWidth = this.home.spaceFrame.getWidth();

        // The start is minus the panel width plus 62.5 dp, truncated to int: with a 400 px width
        // and 62.5 dp equal to 125 px it is -275 px, ending at 40 dp.
        int offsetVal = (int)(-frameWidth + DensityUtil.dpToPx(62.5f));
        ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(this.home.arrowImage, "TranslationX", new float[]{offsetVal, DensityUtil.dpToPx(40f)});
        arrowAnim.setDuration(1000);
        arrowAnim.setRepeatCount(1);
        arrowAnim.addListener(new ArrowStartListener(this));
        arrowAnim.start();
    }
}
