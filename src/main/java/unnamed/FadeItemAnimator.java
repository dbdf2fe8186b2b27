/*
 * Sets a 300 ms remove duration, and after each removal asks to be told when all animations are
 * done.
 */
package unnamed;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/** Fades removed rows out; tells its FinishListener once, when the removals have all ended. */
public class FadeItemAnimator extends DefaultItemAnimator {

    public interface FinishListener {
        void onFinish();
    }

    private final FinishListener finishListener;
    private boolean finished;

    public FadeItemAnimator() {
        this(null);
    }

    public FadeItemAnimator(FinishListener finishListener) {
        this.finishListener = finishListener;
        setRemoveDuration(300);
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        if (finishListener != null) {
            // isRunning calls the listener right away if nothing is running, else once all current
            // animations end.
            isRunning(new ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    // finished is never reset, so the listener fires once for this animator's
                    // whole life, not once per batch.
                    if (!finished) {
                        finished = true;
                        finishListener.onFinish();
                    }
                }
            });
        }
    }
}
