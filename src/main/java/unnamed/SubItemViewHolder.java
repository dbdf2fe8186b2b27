package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Holds the views of a junk child row (layout 0x7f0400ad). */
public class SubItemViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView sizeView;
    public ImageView selectView;
    public ImageView typeIconView;
    public View badgeView;
    public View rootView;
    public View toggleLayout;
    public LinearLayout childContainer;
    public int position;

    public SubItemViewHolder(View view, FlexAdapter adapter) {
        super(view, adapter);
        titleView = (TextView) view.findViewById(R.id.id_sub_title);
        sizeView = (TextView) view.findViewById(R.id.id_sub_size);
        selectView = (ImageView) view.findViewById(R.id.id_sub_check);
        typeIconView = (ImageView) view.findViewById(R.id.id_sub_icon);
        badgeView = view.findViewById(R.id.id_sub_badge);
        rootView = view.findViewById(R.id.id_sub_root);
        toggleLayout = view.findViewById(R.id.id_sub_toggle);
        childContainer = (LinearLayout) view.findViewById(R.id.id_sub_children);
    }
}
