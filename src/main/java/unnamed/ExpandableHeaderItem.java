/*
 * Binds a header row of the junk list into HeaderViewHolder: its title, total size, tri-state
 * check icon and expand arrow. Tapping the check area cycles type between all and none and reports
 * the holder's adapter position to the adapter's listener when the adapter is an AdapterListener.
 * Tapping the header body toggles expansion through the holder. Level 100000 hides every view of
 * the row, and in a non-zero mode an empty header hides its layout. The arrow animates only when
 * expanded has changed since the last bind, which previousExpanded tracks.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Header row of an expandable list. CacheCleaner.DeleteSelectedTask reads level to decide how this header's
 * selected children are deleted.
 */
public final class ExpandableHeaderItem extends AbstractItem implements HasSubItems, ExpandableItem, Cloneable {

    public String name;
    /**
     * Zero by default. Any other value hides the header's layout while subItems is empty.
     */
    public int mode = 0;
    // 数组项目状态：可见，隐藏
    public boolean visible = true;
    /**
     * Check state: 0 means all, 1 none and 2 part, matching SubItem.selectState and the icons
     * chosen in bindViewHolder.
     */
    public int type;
    /**
     * Total in bytes, displayed through formatShortFileSize.
     */
    public long size;
    /**
     * Must be non-null before binding in a non-zero mode, because bindViewHolder reads its size.
     */
    public ArrayList<SubItem> subItems;
    /**
     * Overwritten by the constructor. DeleteSelectedTask reads it to choose how this header's
     * children are deleted, and bindViewHolder copies it into the holder's position field.
     */
    public int level = 8;
    private boolean expanded = false;
    /**
     * Expansion state at the last bind. It is compared with expanded so that the arrow animates
     * once per change.
     */
    private boolean previousExpanded;

    // 构造方法
    public ExpandableHeaderItem(int level) {
        this.mode = 0;
        // Identifier and description are built only from level, so two headers with the same level
        // get the same identifier.
        super.identifier = "header_" + level;
        super.description = "Expand H:" + level;
        this.level = level;
        resetState();
        setSelected(false);
        setExpanded(false);
        initState();
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public final ExpandableHeaderItem copy() {
        ExpandableHeaderItem cloneObject = null;
        try {
            cloneObject = (ExpandableHeaderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            try {
                DebugLogger.log(e);
            } catch (Exception e1) {
            }
        }

        // Null when super.clone threw CloneNotSupportedException, which is logged instead of
        // rethrown.
        return cloneObject;
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final List<SubItem> getSubItems() {
        // Returns the field itself, not a copy, so a caller that changes the list changes this
        // header.
        return subItems;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_junk_header;
    }

    // 生成自己的ViewHolder
    @Override
    public final RecyclerView.ViewHolder createViewHolder(View view, FlexAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public final void bindViewHolder(final FlexAdapter adapter,
                                     RecyclerView.ViewHolder holder, final int position) {

        final HeaderViewHolder headerHolder = ((HeaderViewHolder) holder);

        // Hides every view of the row and sets no new listeners.
        if (this.level == 100000) {
            headerHolder.titleView.setVisibility(View.GONE);
            headerHolder.sizeView.setVisibility(View.GONE);
            headerHolder.iconView.setVisibility(View.GONE);
            headerHolder.divider.setVisibility(View.GONE);
            headerHolder.arrowView.setVisibility(View.GONE);

        } else if (mode != 0 && subItems.size() == 0) {
            // 非默认模式下子项目为空时不显示任何东西
            headerHolder.expandLayout.setVisibility(View.GONE);

        } else {
            // A recycled holder may have had these views hidden by the branches above, so they are
            // shown again.
            headerHolder.expandLayout.setVisibility(View.VISIBLE);
            headerHolder.arrowView.setVisibility(View.VISIBLE);

            // 箭头动画
            if (expanded != previousExpanded) {
                // Recording the state before animating keeps a rebind without a change from
                // replaying the animation.
                previousExpanded = expanded;
                if (expanded) {
                    // Expanding rotates the arrow from -180 to 0 degrees over 200 ms, and
                    // collapsing runs the reverse rotation.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(headerHolder.arrowView, "Rotation", -180, 0);
                    animator.setDuration(200);
                    animator.start();
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(headerHolder.arrowView, "Rotation", 0, -180);
                    animator.setDuration(200);
                    animator.start();
                }
            }

            // A new params object on each bind gives the title a 16 dp left margin, which
            // DensityUtil converts to pixels.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) DensityUtil.dpToPx(16.0F), 0, 0, 0);

            headerHolder.titleView.setVisibility(View.VISIBLE);
            headerHolder.titleView.setText(name);
            headerHolder.titleView.setLayoutParams(params);
            headerHolder.sizeView.setVisibility(View.VISIBLE);
            headerHolder.divider.setVisibility(View.VISIBLE);

            String sizeStr = Formatter.formatShortFileSize(MyApplication.getContext(), size);
            headerHolder.sizeView.setText(sizeStr);
            // The holder's position field holds the header level, not the adapter position.
            headerHolder.position = level;

            headerHolder.iconView.setVisibility(View.VISIBLE);

            // In every mode, type picks one of three icons, and any other value keeps the previous
            // image of a recycled holder.
            // 是否全选
            switch (type) {
                case 0:
                    headerHolder.iconView.setImageResource(R.drawable.junk_check_all);
                    break;

                case 1:
                    headerHolder.iconView.setImageResource(R.drawable.junk_check_none);
                    break;

                case 2:
                    headerHolder.iconView.setImageResource(R.drawable.junk_check_part);
                    break;
            }

            // item的点击事件
            headerHolder.childContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Part (2) resolves to all, as it does for SubItem rows. Any other type value
                    // leaves type and the icon unchanged, but the listener is still told about the
                    // click.
                    switch (ExpandableHeaderItem.this.type) {
                        case 0:
                            ExpandableHeaderItem.this.type = 1;
                            headerHolder.iconView.setImageResource(R.drawable.junk_check_none);
                            break;

                        case 1:
                            ExpandableHeaderItem.this.type = 0;
                            headerHolder.iconView.setImageResource(R.drawable.junk_check_all);
                            break;

                        case 2:
                            ExpandableHeaderItem.this.type = 0;
                            headerHolder.iconView.setImageResource(R.drawable.junk_check_all);
                            break;
                    }

                    if (adapter instanceof AdapterListener) {
                        final AdapterListener listener = (AdapterListener) adapter;
                        // Reports the holder's current position, which moves when rows above
                        // are expanded or collapsed.
                        listener.listener.onHeaderClick(headerHolder.getAdapterPosition());
                    }
                }
            });

            // Header的点击事件
            headerHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // View的展开与折叠操作
                    headerHolder.toggleExpanded();
                }
            });
        }
    }

    @Override
    public final String toString() {
        // Includes the subItems list, so printing a header prints every child through
        // SubItem.toString.
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + subItems + "]";
    }

    /**
     * A ViewHolder for a {@link ExpandableHeaderItem}.
     */
    public static final class HeaderViewHolder extends BaseViewHolder {

        public LinearLayout expandLayout;
        public TextView titleView;
        public TextView sizeView;
        public ImageView iconView;

        public ImageView arrowView;
        public LinearLayout childContainer;

        public View divider;
        /**
         * Set to the header level in bindViewHolder.
         */
        public int position;

        /**
         * Looks up each view once. The casts require layout_junk_header to declare these ids with
         * these widget types.
         */
        HeaderViewHolder(View view, FlexAdapter adapter) {
            super(view, adapter);
            this.expandLayout = (LinearLayout) view.findViewById(R.id.id_expand_layout);
            this.titleView = (TextView) view.findViewById(R.id.id_title);
            this.sizeView = (TextView) view.findViewById(R.id.id_size);
            this.iconView = (ImageView) view.findViewById(R.id.id_check_icon);
            this.arrowView = (ImageView) view.findViewById(R.id.id_arrow);
            this.childContainer = (LinearLayout) view.findViewById(R.id.id_header_container);
            this.divider = view.findViewById(R.id.id_line_divider);
        }

        @Override
        protected final boolean isExpandable() {
            // Returns true, so every header row can be expanded.
            return true;
        }

        /**
         * This override and the two below only forward to BaseViewHolder.
         */
        @Override
        protected final void toggleExpanded() {
            super.toggleExpanded();
        }

        @Override
        protected final void expandChildren(int position) {
            super.expandChildren(position);
        }

        @Override
        protected final void collapseChildren(int position) {
            super.collapseChildren(position);
        }
    }
}
