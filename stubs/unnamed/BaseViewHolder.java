// Stand-in for FlexibleAdapter's ExpandableViewHolder (library not served).
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final FlexAdapter adapter;

    public BaseViewHolder(View view, FlexAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    protected boolean isExpandable() {
        return false;
    }

    /** Shows or hides the sub items of the item at this holder's position. */
    protected void toggleExpanded() {
        int position = getAdapterPosition();
        if (!isExpandable() || position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter.isExpanded(position)) {
            collapseChildren(position);
        } else {
            expandChildren(position);
        }
    }

    protected void expandChildren(int position) {
        adapter.expand(position);
    }

    protected void collapseChildren(int position) {
        adapter.collapse(position);
    }
}
