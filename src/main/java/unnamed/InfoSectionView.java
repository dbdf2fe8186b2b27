/*
 * Builds one section's header and appends a row for each InfoItem in the shared list. The caller
 * owns the list and may keep appending to it; calling refresh() then adds rows only for the new
 * items. Each row installs a listener on its item, so changing an item's fields and calling its
 * listener redraws that row in place. Rows for paired items show two name/value halves side by
 * side, and any item with a progress of 0 or more also gets a horizontal bar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavia.antivirus.deviceinfo.view.ItemLinearLayout;
import com.ralvavia.antivirus.deviceinfo.view.ItemLinearLayout2;

import java.util.ArrayList;

/**
 * One device-info section: a header with the title and icon chosen by index (0 basic, 1 CPU,
 * 2 storage, 3 power, 4 display, 5 features, 6 battery) and a row per item. The caller adds
 * {@link #rootView} to the page.
 */
public class InfoSectionView {
    /**
     * TITLES and ICONS are parallel arrays read with the same index. An index outside 0 to 6
     * throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final int[] TITLES = {R.string.section_basic, R.string.section_cpu,
            R.string.section_storage, R.string.section_power, R.string.section_display,
            R.string.section_features, R.string.section_battery};
    private static final int[] ICONS = {R.drawable.ic_section_basic, R.drawable.ic_section_cpu,
            R.drawable.ic_section_storage, R.drawable.ic_section_power,
            R.drawable.ic_section_display, R.drawable.ic_section_features,
            R.drawable.ic_section_battery};

    public View rootView;
    public String title;
    public int iconResId;

    private final Context context;
    private final ArrayList<InfoItem> items;
    private final LinearLayout rows;
    /**
     * Counts the items that already have rows. It only grows, so items removed from or replaced in
     * the list keep their old rows.
     */
    private int shown;

    public InfoSectionView(Context context, LinearLayout parent, ArrayList<InfoItem> items, int index) {
        this.context = context;
        this.items = items;
        title = context.getString(TITLES[index]);
        iconResId = ICONS[index];
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view; adding rootView is left to the caller.
        rootView = LayoutInflater.from(context).inflate(R.layout.info_section, parent, false);
        ((TextView) rootView.findViewById(R.id.section_title)).setText(title);
        ((ImageView) rootView.findViewById(R.id.section_icon)).setImageResource(iconResId);
        rows = rootView.findViewById(R.id.section_rows);
        // Builds the rows for every item already in the list. shown starts at 0, so this covers
        // them all.
        refresh();
    }

    /** Adds a row for each item appended to the list since the last call. */
    public void refresh() {
        // Resumes from shown. For example, with 3 rows already built and 2 items appended, this
        // adds rows for items 3 and 4 and leaves shown at 5.
        for (; shown < items.size(); shown++) {
            rows.addView(createRow(items.get(shown)));
        }
    }

    private View createRow(InfoItem item) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        final ItemLinearLayout first;
        final ItemLinearLayout2 pairFirst, pairSecond;
        // A null name2 decides the layout: one ItemLinearLayout for the plain pair, or two
        // ItemLinearLayout2 views for a paired item.
        if (item.name2 == null) {
            first = new ItemLinearLayout(context);
            row.addView(first);
            pairFirst = pairSecond = null;
        } else {
            first = null;
            LinearLayout pair = new LinearLayout(context);
            pairFirst = new ItemLinearLayout2(context);
            pairSecond = new ItemLinearLayout2(context);
            // A width of 0 with weight 1 on both halves splits the row's width equally between
            // them.
            pair.addView(pairFirst, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pair.addView(pairSecond, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(pair);
        }
        // A negative progress, such as the default -1, means the row gets no bar. When a bar is
        // added, its maximum of 100 matches the 0 to 100 progress range.
        final ProgressBar bar = item.progress < 0 ? null
                : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        if (bar != null) {
            bar.setMax(100);
            row.addView(bar);
        }
        // Overwrites any listener the item already had. An item shown in two sections therefore
        // only updates the row built last.
        item.listener = new InfoItem.OnItemChangedListener() {
            @Override
            public void onItemChanged(InfoItem changed) {
                if (first != null) {
                    first.setName(changed.name);
                    first.setDescribe(changed.value);
                } else {
                    pairFirst.setName(changed.name);
                    pairFirst.setDescribe(changed.value);
                    pairSecond.setName(changed.name2);
                    pairSecond.setDescribe(changed.value2);
                }
                if (bar != null) {
                    bar.setProgress(changed.progress);
                }
            }
        };
        // Calls the new listener once so the row shows the item's current values before it is
        // returned.
        item.listener.onItemChanged(item);
        return row;
    }
}
