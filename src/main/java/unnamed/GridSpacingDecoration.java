/*
 * Insets every item by one density-scaled dp on each side, so neighbours end up 2 dp apart. At
 * density 3 the inset is 3 px.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves a 2 dp gap around each grid cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = Math.round(view.getResources().getDisplayMetrics().density);
        outRect.set(gap, gap, gap, gap);
    }
}
