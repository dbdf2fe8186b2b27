// Stand-in for FlexibleAdapter's AbstractFlexibleItem (library not served; its types renamed into unnamed).
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A list item: the adapter inflates getLayoutId(), which is also its view type. */
public abstract class AbstractItem implements Cloneable {
    String identifier;
    String description;
    private boolean hidden;
    private boolean selectable = true;

    public abstract int getLayoutId();

    public abstract RecyclerView.ViewHolder createViewHolder(View view, FlexAdapter adapter);

    public abstract void bindViewHolder(FlexAdapter adapter, RecyclerView.ViewHolder holder, int position);

    public String getIdentifier() {
        return identifier;
    }

    public void resetState() {
        hidden = false;
    }

    public void setSelected(boolean selectable) {
        this.selectable = selectable;
    }

    public void initState() {
    }

    @Override
    public String toString() {
        return "id=" + identifier + ", description=" + description + ", hidden=" + hidden + ", selectable=" + selectable;
    }
}
