package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the colour fade ends, restores interactivity and sets statusBarColorRes to the id used as
 * the fade's end colour.
 */
final class AnimEndListener extends AnimatorListenerAdapter {
    final HomeFragment fragment;

    AnimEndListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.fragment.clickLocked = false;
        this.fragment.statusBarColorRes = R.color.antivirus_problem;
    }
}
