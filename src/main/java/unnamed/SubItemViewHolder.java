/*
 * Finds each view of one junk child row once, by id, and keeps it in a public field for the
 * binding code to fill.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Holds the views of a junk child row (R.layout.layout_junk_sub). */
public class SubItemViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView sizeView;
    public ImageView selectView;
    public ImageView typeIconView;
    public View badgeView;
    public View rootView;
    public View toggleLayout;
    public LinearLayout childContainer;
    /**
     * Not set here, so it stays 0 until the code that binds the row writes it.
     */
    public int position;

    /**
     * The adapter goes on to BaseViewHolder; an id missing from the inflated layout leaves its
     * field null.
     */
    public SubItemViewHolder(View view, FlexAdapter adapter) {
        super(view, adapter);
        titleView = view.findViewById(R.id.id_sub_title);
        sizeView = view.findViewById(R.id.id_sub_size);
        selectView = view.findViewById(R.id.id_sub_check);
        typeIconView = view.findViewById(R.id.id_sub_icon);
        badgeView = view.findViewById(R.id.id_sub_badge);
        rootView = view.findViewById(R.id.id_sub_root);
        toggleLayout = view.findViewById(R.id.id_sub_toggle);
        childContainer = view.findViewById(R.id.id_sub_children);
    }
}
