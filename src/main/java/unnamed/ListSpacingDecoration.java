/*
 * Gives each row a bottom gap of one density-independent pixel.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves a 1 dp gap below each list row. */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rounding keeps at least 1 px on any common screen: a density of 0.75 gives 1 px and a
        // density of 2.75 gives 3 px.
        outRect.set(0, 0, 0, Math.round(view.getResources().getDisplayMetrics().density));
    }
}
