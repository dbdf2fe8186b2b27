/*
 * A base activity that sets the status-bar colour through StatusBarHelper and cancels the
 * animators it tracks when it is destroyed.
 */
package unnamed;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/** Common activity base: status-bar colour, running animators (cancelled on destroy). */
public abstract class BaseActivity extends LoaderActivity {

    /**
     * Subclasses add animators here; onDestroy cancels them all and empties the list.
     */
    public List<Animator> animators = new ArrayList<>();

    public void applyTheme(int color) {
        setStatusBarColor(color);
    }

    public void setStatusBarColor(int color) {
        StatusBarHelper.setColor(this, color);
    }

    @Override
    protected void onDestroy() {
        cancel(animators);
        super.onDestroy();
    }

    /**
     * Iterates over a copy, so a listener that edits the list during cancel cannot break the loop;
     * null entries are skipped, and the list is cleared afterwards.
     */
    static void cancel(List<? extends Animator> list) {
        if (list == null) {
            return;
        }
        for (Animator animator : new ArrayList<>(list)) {
            if (animator != null) {
                animator.cancel();
            }
        }
        list.clear();
    }
}
