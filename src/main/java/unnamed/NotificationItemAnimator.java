package unnamed;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/** Plays the rows out on "clean all" and tells the callback once, when the last one has gone. */
public class NotificationItemAnimator extends DefaultItemAnimator {
    public interface Callback {
        void openResultPage();
    }

    private final Callback callback;
    private boolean told;

    public NotificationItemAnimator(Callback callback) {
        this.callback = callback;
        setRemoveDuration(300);
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        // Asks to be told when every running animation has ended.
        isRunning(new ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                if (!told) {
                    told = true;
                    callback.openResultPage();
                }
            }
        });
    }
}
