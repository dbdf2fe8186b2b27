package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/** Animates a single row leaving the list and the rows below closing up. */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setRemoveDuration(250);
        setMoveDuration(250);
    }
}
