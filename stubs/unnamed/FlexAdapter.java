// Stand-in for FlexibleAdapter (library not served): shows items, and the sub items of expanded ones.
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Like FlexibleAdapter, expanding or collapsing rebinds only the toggled item and inserts or removes
 * its sub items; the rows below move without a rebind.
 */
public class FlexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AbstractItem> shown = new ArrayList<>();

    public FlexAdapter(List<? extends AbstractItem> items) {
        updateDataSet(items);
    }

    /** Replaces the items; those already expanded show their sub items at once. */
    public void updateDataSet(List<? extends AbstractItem> items) {
        shown.clear();
        for (AbstractItem item : items) {
            shown.add(item);
            if (item instanceof ExpandableItem && ((ExpandableItem) item).isExpanded()) {
                shown.addAll(subItems(item));
            }
        }
        notifyDataSetChanged();
    }

    public AbstractItem getItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    public boolean isExpanded(int position) {
        AbstractItem item = getItem(position);
        return item instanceof ExpandableItem && ((ExpandableItem) item).isExpanded();
    }

    public void expand(int position) {
        AbstractItem item = getItem(position);
        if (!(item instanceof ExpandableItem) || ((ExpandableItem) item).isExpanded()) {
            return;
        }
        List<AbstractItem> children = subItems(item);
        ((ExpandableItem) item).setExpanded(true);
        shown.addAll(position + 1, children);
        notifyItemChanged(position, "expanded");
        notifyItemRangeInserted(position + 1, children.size());
    }

    public void collapse(int position) {
        AbstractItem item = getItem(position);
        if (!(item instanceof ExpandableItem) || !((ExpandableItem) item).isExpanded()) {
            return;
        }
        int count = subItems(item).size();
        ((ExpandableItem) item).setExpanded(false);
        shown.subList(position + 1, position + 1 + count).clear();
        notifyItemChanged(position, "collapsed");
        notifyItemRangeRemoved(position + 1, count);
    }

    @SuppressWarnings("unchecked")
    private static List<AbstractItem> subItems(AbstractItem item) {
        List<AbstractItem> children = item instanceof HasSubItems ? ((HasSubItems) item).getSubItems() : null;
        return children != null ? children : new ArrayList<AbstractItem>();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (AbstractItem item : shown) {
            if (item.getLayoutId() == viewType) {
                return item.createViewHolder(view, this);
            }
        }
        throw new IllegalStateException("No item for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        shown.get(position).bindViewHolder(this, holder, position);
    }
}
