/*
 * Represents a child row of the junk list: one app, file, folder or memory entry with its size and
 * a tri-state selectState (0 all, 1 none, 2 part). bindViewHolder fills SubItemViewHolder and
 * picks an icon by type. For type 1 it also inflates one row per CacheItem into the holder's child
 * container and keeps selectedItems in step with each CacheItem.selected flag. Clicking the row
 * cycles selectState, and for type 1 it also sets every cache item; clicking a cache row updates
 * that item and recomputes selectState from how many items are selected. Both paths report to the
 * adapter's listener when the adapter is an AdapterListener, and DeleteSelectedTask later reads
 * selectState, path and the items' flags.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.junk.activity.JunkScanSDKActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class SubItem extends AbstractItem implements ChildItem, Filterable, Comparable {

    public String name;
    public long size;
    public String packageName;
    public String path;
    /**
     * The default 8 is replaced by both constructors. type chooses the icon, feeds the identifier,
     * and decides whether cache rows are shown, which happens only for type 1.
     */
    public int type = 8;
    public ArrayList<SubItem> subItems = new ArrayList<>();
    public boolean expanded = false;
    public boolean visible = true;
    /**
     * Cache entries, bound and selectable only when type is 1. Under level-1 headers
     * DeleteSelectedTask deletes those whose selected flag is set.
     */
    public ArrayList<CacheItem> items = new ArrayList<>();
    /**
     * The subset of items that is currently selected. As a HashSet it ignores repeated adds of the
     * same item during rebinds, which the size comparisons against items depend on.
     */
    public Set<CacheItem> selectedItems = new HashSet<>();

    // 选择状态
    public int selectState;
    /**
     * Set through setParent and returned unchanged by getParent.
     */
    public ExpandableItem parent;

    // 构造方法
    public SubItem(String packageName) {
        // This constructor fixes type at 0 and builds the identifier from it. For example, the
        // package com.example.app gives "type_0_pkg_com.example.app".
        this.type = 0;
        this.packageName = packageName;
        identifier = "type_" + type + "_pkg_" + this.packageName;
    }

    /**
     * When true, bindViewHolder shows the badge view; otherwise it hides it.
     */
    public boolean showBadge;

    // 构造方法
    public SubItem(int type) {
        // Sets no identifier or packageName here; updateName builds the identifier.
        this.type = type;
    }

    public final void updateName() {
        // Includes name, so rows with the same type and package differ by their name. A null
        // packageName or name appears as "null" in the string.
        identifier = "type_" + type + "_pkg_" + packageName + "_name_" + name;
    }

    @Override
    public final ExpandableItem getParent() {
        return parent;
    }

    @Override
    public final void setParent(ExpandableItem parent) {
        this.parent = parent;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_junk_sub;
    }

    // 生成自己的ViewHolder
    @Override
    public final RecyclerView.ViewHolder createViewHolder(View view,
                                                          FlexAdapter adapter) {
        return new SubItemViewHolder(view, adapter);
    }

    @Override
    public final void bindViewHolder(final FlexAdapter adapter,
                                     RecyclerView.ViewHolder holder, int position) {
        final SubItemViewHolder subHolder = ((SubItemViewHolder) holder);

        // 从View的Context中找出所在的Activity
        Context context = subHolder.titleView.getContext();
        // Unwraps ContextWrapper layers until an Activity is found. activity stays null if there
        // is none.
        Activity foundActivity = null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                foundActivity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        final Activity activity = foundActivity;

        subHolder.titleView.setText(name);
        String sizeStr = Formatter.formatShortFileSize(activity, size);
        subHolder.sizeView.setText(sizeStr);
        // Values outside 0 to 2 leave whatever icon the recycled holder already showed.
        switch (selectState) {
            case 0:
                subHolder.selectView.setImageResource(R.drawable.junk_check_all);
                break;

            case 1:
                subHolder.selectView.setImageResource(R.drawable.junk_check_none);
                break;
            case 2:
                subHolder.selectView.setImageResource(R.drawable.junk_check_part);
                break;
        }

        // Stores the adapter position passed to this bind.
        subHolder.position = position;

        // Types 0, 1 and 3 show the package's app icon from FeedbackLauncher. Types 4 and 5, and
        // any type not listed, use the file icon.
        if (type == 0 || type == 3 || type == 1) {

            Drawable appIcon = FeedbackLauncher.getAppIcon(packageName);
            subHolder.typeIconView.setImageDrawable(appIcon);

        } else if (type == 5 || type == 4) {

            subHolder.typeIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.junk_type_file));

        } else if (type == 6) {

            subHolder.typeIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.junk_type_folder));

        } else if (type == 2) {

            subHolder.typeIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.junk_type_memory));

        } else {

            subHolder.typeIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.junk_type_file));
        }

        if (showBadge) {
            subHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            subHolder.badgeView.setVisibility(View.GONE);
        }

        // 点击子项目标题
        subHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same cycle as the header: all becomes none, none becomes all, and part becomes
                // all.
                switch (SubItem.this.selectState) {
                    case 0:
                        SubItem.this.selectState = 1;
                        subHolder.selectView.setImageResource(R.drawable.junk_check_none);
                        break;

                    case 1:
                        SubItem.this.selectState = 0;
                        subHolder.selectView.setImageResource(R.drawable.junk_check_all);
                        break;

                    case 2: // 半选
                        SubItem.this.selectState = 0;
                        subHolder.selectView.setImageResource(R.drawable.junk_check_all);
                        break;
                }

                // For type 1 the row-level choice is pushed down to every CacheItem, so
                // DeleteSelectedTask, which reads CacheItem.selected at level 1, sees it. The
                // child check views are not touched here; they read item.selected when they are
                // next bound.
                if (SubItem.this.type == 1) {
                    boolean isSelected = (SubItem.this.selectState == 0);
                    if (isSelected) {
                        SubItem.this.selectedItems.addAll(items);

                        for (CacheItem item : items) {
                            item.selected = true;
                        }

                    } else {
                        SubItem.this.selectedItems.clear();

                        for (CacheItem item : items) {
                            item.selected = false;
                        }
                    }
                }

                if (adapter instanceof AdapterListener) {
                    final AdapterListener listener = (AdapterListener) adapter;
                    listener.listener.onSubItemClick(SubItem.this.type);
                }
            }
        });

        // 点击子项目的展开符号区
        subHolder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SubItem.this.type == 1) {
                    // Only type 1 rows expand in place, by showing or hiding the inflated cache
                    // rows. Other types ignore the tap.
                    if (subHolder.childContainer.getVisibility() == View.VISIBLE) {
                        subHolder.childContainer.setVisibility(View.GONE);
                    } else {
                        subHolder.childContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if (this.type == 1) {
            // Removing the old views first keeps a rebind from stacking duplicate cache rows.
            subHolder.childContainer.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                final CacheItem item = items.get(i);
                // Inflated without a parent and added to childContainer at the end of each pass.
                LayoutInflater factory = LayoutInflater.from(activity);
                View layout = factory.inflate(R.layout.layout_junk_file, null);
                TextView titleView = (TextView) layout.findViewById(R.id.id_description);
                TextView sizeView = (TextView) layout.findViewById(R.id.id_item_size);
                LinearLayout childTitleLayout = (LinearLayout) layout.findViewById(R.id.id_child_expand);
                final ImageView childIconView = (ImageView) layout.findViewById(R.id.id_check_icon);
                LinearLayout childIconLayout = (LinearLayout) layout.findViewById(R.id.id_child_check);
                titleView.setText(item.name);
                final String childSizeStr = Formatter.formatShortFileSize(activity, item.size);
                sizeView.setText(childSizeStr);
                childIconView.setSelected(item.selected);

                // Rebuilds selectedItems from the flags on every bind, so the set matches items
                // even after a row click has changed the flags.
                if (item.selected) {
                    selectedItems.add(item);

                } else {
                    selectedItems.remove(item);
                }

                // 子项目点击展示详情
                childTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a detail dialog with the item's name, the cache label, its
                        // formatted size and its path. Tapping outside the dialog closes it.
                        String cacheLabel = MyApplication.getContext().getResources().getString(R.string.junk_cache_label);
                        FileDetailDialog dialog = new FileDetailDialog(activity, item.name, cacheLabel, childSizeStr, item.path);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });

                // 子项目复选点击
                childIconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The view's selected state mirrors item.selected, which was copied to it
                        // during the bind.
                        if (childIconView.isSelected()) {
                            childIconView.setSelected(false);
                            item.selected = false;
                            ((JunkScanSDKActivity) activity).onSelectionChanged();
                            selectedItems.remove(item);

                            // After one item is removed, the counts decide the row state. For
                            // example, with 3 items and 2 still selected the state becomes 2
                            // (part); with none selected it becomes 1 (none).
                            if (SubItem.this.selectedItems.size() == SubItem.this.items.size()) {
                                SubItem.this.selectState = 0;
                                subHolder.selectView.setImageResource(R.drawable.junk_check_all);

                            } else if (SubItem.this.selectedItems.size() == 0) {
                                // 取消全选
                                SubItem.this.selectState = 1;
                                subHolder.selectView.setImageResource(R.drawable.junk_check_none);
                                ((JunkScanSDKActivity) activity).onSelectionChanged();

                            } else {
                                // 半选
                                SubItem.this.selectState = 2;
                                subHolder.selectView.setImageResource(R.drawable.junk_check_part);
                                ((JunkScanSDKActivity) activity).onSelectionChanged();
                            }

                            if (adapter instanceof AdapterListener) {
                                final AdapterListener listener = (AdapterListener) adapter;
                                listener.listener.onSubItemClick(SubItem.this.type);
                            }

                        } else {
                            childIconView.setSelected(true);
                            item.selected = true;
                            selectedItems.add(item);

                            // After one item is added, the counts decide the row state. For
                            // example, with 3 items, selecting the third gives 0 (all), while 1 or
                            // 2 selected gives 2 (part).
                            if (SubItem.this.selectedItems.size() == SubItem.this.items.size()) {

                                SubItem.this.selectState = 0;
                                subHolder.selectView.setImageResource(R.drawable.junk_check_all);

                            } else if (SubItem.this.selectedItems.size() == 0) {

                                SubItem.this.selectState = 1;
                                subHolder.selectView.setImageResource(R.drawable.junk_check_off);
                                ((JunkScanSDKActivity) activity).onSelectionChanged();

                            } else {

                                // 半选
                                SubItem.this.selectState = 2;
                                subHolder.selectView.setImageResource(R.drawable.junk_check_part);
                                ((JunkScanSDKActivity) activity).onSelectionChanged();
                            }

                            if (adapter instanceof AdapterListener) {
                                final AdapterListener listener = (AdapterListener) adapter;
                                listener.listener.onSubItemClick(SubItem.this.type);
                            }
                        }
                    }
                });

                subHolder.childContainer.addView(layout);
            }

        } else {
            // Rows other than type 1 hold no selectable cache items, so the set is emptied and any
            // rows left by a recycled type-1 holder are removed.
            selectedItems.clear();
            subHolder.childContainer.removeAllViews();
        }
    }

    @Override
    public final boolean matchesFilter(String filter) {
        // Checks the lowercased, trimmed identifier. The filter is used as given, so it matches
        // only if it is already lowercase. A null identifier never matches.
        return getIdentifier() != null && getIdentifier().toLowerCase().trim().contains(filter);
    }

    @Override
    public final int compareTo(Object another) {
        // 子项目按照大小升序排列，名称与该字符串相同的排到最后
        int result = 0;
        SubItem item = (SubItem) another;
        // Rows named with the localized junk_other string sort after all others. The rest sort by
        // size in ascending order, and equal sizes compare as 0. For example, sizes 10 and 20 give
        // -1 for the 10-byte row.
        String otherName = MyApplication.getContext().getString(R.string.junk_other);

        if (this.name != null && this.name.equals(otherName)) {
            result = 1;

        } else if (item.name != null && item.name.equals(otherName)) {
            result = -1;

        } else {

            // 子文件夹按照大小顺序进行排列
            if (this.size > item.size) {
                result = 1;

            } else if (this.size < item.size) {
                result = -1;
            }
        }

        return result;
    }

    @Override
    public final String toString() {
        // Wraps the superclass string. ExpandableHeaderItem.toString uses it for each child.
        return "SubItem[" + super.toString() + "]";
    }
}
