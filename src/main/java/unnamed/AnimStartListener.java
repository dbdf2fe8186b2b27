/*
 * When the colour fade starts, sets the fragment's clickLocked flag so the guarded entry listeners
 * ignore taps until AnimEndListener clears it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimStartListener extends AnimatorListenerAdapter {
    private final HomeFragment fragment;

    AnimStartListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.fragment.clickLocked = true;
    }
}
