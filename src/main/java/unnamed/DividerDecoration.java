package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a thin line under each row; it adds no offsets, so adding it twice stacks nothing. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerDecoration() {
        paint.setColor(0x1f000000);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom() + child.getTranslationY();
            canvas.drawRect(child.getLeft(), y - 1, child.getRight(), y, paint);
        }
    }
}
