/*
 * Rebuilds a PhotoGridView's cells. It extends TimerTask but is run through the view's post by
 * setPosition.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.TimerTask;

final class RelayoutTask extends TimerTask {
    final PhotoGridView photoGridView;

    RelayoutTask(PhotoGridView photoGridView){
        super();
        this.photoGridView = photoGridView;
    }

    @Override
    public final void run() {
        this.photoGridView.removeAllViews();

        int count = this.photoGridView.items.size();
        this.photoGridView.columns = 3;
        // Rows round up: 7 photos give 7 / 3 = 2 rows, plus 1 for the remainder, so 3.
        this.photoGridView.rows = count / 3;
        if(count % 3 > 0) {
            ++this.photoGridView.rows;
        }

        // height of all rows plus the spacing between them
        int itemSize = this.photoGridView.itemSize;
        ViewGroup.LayoutParams layoutParams = photoGridView.getLayoutParams();
        // With itemSize 358, 3 rows and spacing 3, the height is 358 * 3 + 3 * 2 = 1080; itemSize
        // comes from the grid's last onLayout.
        layoutParams.height = (int)(((float)(itemSize * this.photoGridView.rows) + this.photoGridView.spacing * ((float)(this.photoGridView.rows - 1))));
        this.photoGridView.setLayoutParams(layoutParams);

        int i;
        for(i = 0; i < count; ++i) {
            this.photoGridView.addCell(i);
        }
    }
}
