/*
 * Shows the photos of one SimilarState group as square cells and lets the user tick them for
 * cleaning. setPosition picks the group and posts a RelayoutTask, which sizes the view and calls
 * addCell for each photo. addCell places a cell from its index and attaches a listener that flips
 * the photo's selected flag. Selection changes update shared totals in SimilarState and counters
 * on Similar4Activity, so the view's context must be that activity.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.similar.activity.Similar4Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column grid of one group's photos. Cells are placed by hand in addCell; onLayout
 * only computes their size.
 */
public abstract class PhotoGridView extends ViewGroup {


    List<SimilarPhoto> items = new ArrayList<>();
    /**
     * Gap in pixels between cells, used for both rows and columns.
     */
    float spacing = 3.0f;
    /**
     * Side of one square cell, recomputed on every layout pass and read by RelayoutTask.
     */
    int itemSize;
    /**
     * RelayoutTask fills in columns and rows before calling addCell; while both are zero, addCell
     * matches nothing and places the cell at the top left.
     */
    int columns;
    int rows;
    protected Context context;
    private int width;
    private SimilarPhotoGroup group;

    public PhotoGridView(Context context) {
        super(context);
        this.context = context;
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.width = r - l;
        // Two gaps separate three cells: with a width of 1080 and spacing 3, itemSize is (1080 -
        // 6) / 3 = 358.
        this.itemSize = (int)(((((float)this.width)) - this.spacing * 2.0f) / 3.0f);
    }

    public void setPosition(int position) {
        // items becomes the group's own photos list, so items and group.photos reach the same
        // photo objects.
        this.group = SimilarState.groups.get(position);
        this.items = this.group.photos;
        // The rebuild is posted to run later on the view's message queue, not inline.
        this.post(new RelayoutTask(this));
    }

    final void addCell(int index) {
        int currentWidth = this.width;
        // The same formula as onLayout, taken from the width that onLayout last stored.
        int itemSize = (int)(((((float)currentWidth)) - this.spacing * 2.0f) / 3.0f);
        // row and column of the cell for this index
        int[] cell = new int[]{0, 0};
        int row;
        // The scan matches index == columns * row + column; for index 4 with 3 columns that gives
        // row 1, column 1. The break leaves only the inner loop, but only one pair can match.
        for(row = 0; row < this.rows; ++row) {
            int column;
            for(column = 0; column < this.columns; ++column) {
                if(this.columns * row + column == index) {
                    cell[0] = row;
                    cell[1] = column;
                    break;
                }
            }
        }

        // With itemSize 358 and spacing 3, the cell at row 1, column 1 starts at left = top = (358
        // + 3) * 1 = 361.
        int left = (int)((itemSize + this.spacing) * cell[1]);
        int top = (int)((itemSize + this.spacing) * cell[0]);
        FrameLayout layout = new FrameLayout(this.context);
        layout.layout(left, top, left + itemSize, top + itemSize);
        ImageView imageView = new ImageView(this.context);
        imageView.layout(0, 0, itemSize, itemSize);
        Glide.with(MyApplication.getInstance()).load(this.items.get(index).path).apply(new RequestOptions().centerCrop()).transition(new DrawableTransitionOptions().crossFade()).into(imageView);
        layout.addView(imageView);
        ImageView checkBox = new ImageView(this.context);
        // The tick sits in the top-right corner at fixed pixel offsets, and its padding shrinks
        // the drawn image inside that box.
        checkBox.layout(itemSize - 180, 16, itemSize - 16, 180);
        checkBox.setPadding(100, 0, 0, 100);
        checkBox.setImageDrawable(this.context.getResources().getDrawable(R.drawable.select_gou_green));
        layout.addView(checkBox);

        // A photo already selected when its cell is built is counted into the activity's
        // selectedCount and enables the clean button.
        if(this.items.get(index).selected) {
            checkBox.setSelected(true);
            ((Similar4Activity)this.context).cleanButton.setEnabled(this.items.get(index).selected);
            ++((Similar4Activity)this.context).selectedCount;
        }
        else {
            checkBox.setSelected(false);
        }

        if(this.items.get(index).best) {
            ImageView bestIcon = new ImageView(this.context);
            // The best-photo badge sits in the bottom-left corner, again at fixed pixel offsets.
            bestIcon.layout(5, itemSize - 180, 185, itemSize - 5);
            bestIcon.setPadding(0, 80, 80, 0);
            bestIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_best_photo));
            layout.addView(bestIcon);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    if(index != PhotoGridView.this.items.size()) {
                        // The flag is flipped first. The first selection in a group adds the group
                        // to SimilarState.selectedGroups once, guarded by its added flag, and
                        // deselecting leaves the group in the list.
                        if(PhotoGridView.this.items.get(index).selected) {
                            checkBox.setSelected(false);
                            PhotoGridView.this.items.get(index).selected = false;
                        }
                        else {
                            checkBox.setSelected(true);
                            PhotoGridView.this.group.photos.get(index).selected = true;
                            if(!PhotoGridView.this.group.added) {
                                PhotoGridView.this.group.added = true;
                                SimilarState.selectedGroups.add(PhotoGridView.this.group);
                            }
                        }

                        // The new flag decides the bookkeeping. Selecting adds the photo's size to
                        // selectedBytes and increments selectedItems, and deselecting reverses
                        // both. The clean button is enabled when selectedCount rises to 1 and
                        // disabled when it falls to 0.
                        if(PhotoGridView.this.items.get(index).selected) {
                            ++((Similar4Activity)PhotoGridView.this.context).selectedCount;
                            if(((Similar4Activity)PhotoGridView.this.context).selectedCount == 1) {
                                ((Similar4Activity)PhotoGridView.this.context).cleanButton.setEnabled(PhotoGridView.this.items.get(index).selected);
                            }

                            long selectedSize = SimilarState.selectedBytes;
                            SimilarState.selectedBytes = PhotoGridView.this.items.get(index).size + selectedSize;
                            ++SimilarState.selectedItems;
                        }
                        else {
                            --((Similar4Activity)PhotoGridView.this.context).selectedCount;
                            if(((Similar4Activity)PhotoGridView.this.context).selectedCount == 0) {
                                ((Similar4Activity)PhotoGridView.this.context).cleanButton.setEnabled(PhotoGridView.this.items.get(index).selected);
                            }

                            SimilarState.selectedBytes -= PhotoGridView.this.items.get(index).size;
                            --SimilarState.selectedItems;
                        }

                        // Any single toggle clears the select-all state before the activity
                        // refreshes its summary.
                        SimilarState.allSelected = false;
                        ((Similar4Activity)PhotoGridView.this.context).updateSummary();
                    }
                } catch(Exception e) {

                        try {
                            DebugLogger.log(e);
                        } catch (Exception ignored) {

                    }
                }
            }
        });
        // The cell's bounds were already set by layout above, and onLayout leaves them unchanged.
        this.addView(layout);
    }
}
