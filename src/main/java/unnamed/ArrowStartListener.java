/*
 * Makes the arrow visible when SlideEndListener's arrow slide starts, reaching the fragment
 * through that listener's home field; start fires once, not again on the repeat.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ArrowStartListener extends AnimatorListenerAdapter {
    private final SlideEndListener slideListener;

    ArrowStartListener(SlideEndListener slideListener) {
        super();
        this.slideListener = slideListener;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.slideListener.home.arrowImage.setVisibility(View.VISIBLE);
    }
}
