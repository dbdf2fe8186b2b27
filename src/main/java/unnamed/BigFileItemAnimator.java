package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/** Fades removed rows out a little more slowly than the default. */
public class BigFileItemAnimator extends DefaultItemAnimator {
    public BigFileItemAnimator() {
        setRemoveDuration(300);
    }
}
