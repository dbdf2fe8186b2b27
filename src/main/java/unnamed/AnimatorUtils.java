/*
 * A helper that cancels an animator when one is given.
 */
package unnamed;

import android.animation.Animator;

/** Animator helpers. */
public class AnimatorUtils {

    /**
     * A null animator is ignored.
     */
    public static void stopAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
