/*
 * Binds each DuplicateGroup to a row whose title gives the copy count and combined size, and
 * rebuilds one CheckBox per file on every bind. Ticking a box updates the shared selection through
 * SimilarTracker, turns the activity's select-all switch off without firing its listener, and
 * refreshes the activity's count and summary. The context must be a SimilarSDKActivity, because
 * the listener casts it to one.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.similar.activity.SimilarSDKActivity;

import java.io.File;
import java.util.List;

/** One row per group of identical photos: its count and size, and a check box per copy. */
public class SimilarGroupAdapter extends RecyclerView.Adapter<SimilarGroupAdapter.Holder> {
    private final Context context;
    private List<DuplicateGroup> groups;

    public SimilarGroupAdapter(Context context, List<DuplicateGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Swaps in the new list and redraws every row; the adapter keeps the reference it is given.
     */
    public void update(List<DuplicateGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_duplicate_group, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DuplicateGroup group = groups.get(position);
        // Summed on every bind; e.g. three copies of 2,000,000 bytes give 6,000,000 bytes for the
        // title.
        long bytes = 0;
        for (DuplicateFile file : group.files) {
            bytes += file.size;
        }
        holder.title.setText(group.files.size() + " " + context.getString(R.string.similar_copies)
                + " \u00b7 " + Formatter.formatFileSize(context, bytes));
        // A recycled row still holds the previous group's boxes, so they are removed before the
        // new ones are added.
        holder.files.removeAllViews();
        for (final DuplicateFile file : group.files) {
            CheckBox box = new CheckBox(context);
            box.setText(new File(file.path).getName() + (file.best ? " (" + context.getString(R.string.similar_best) + ")" : ""));
            // setChecked runs before the listener is attached, so restoring the stored state does
            // not call select again.
            box.setChecked(file.selected);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    SimilarTracker.select(group, file, checked);
                    SimilarSDKActivity.selectAll = false;
                    SimilarSDKActivity activity = (SimilarSDKActivity) context;
                    // The switch goes off with the flag; its listener would clear every selection.
                    activity.selectAllSwitch.setOnCheckedChangeListener(null);
                    activity.selectAllSwitch.setChecked(false);
                    activity.selectAllSwitch.setOnCheckedChangeListener(activity.selectAllListener);
                    // The activity's count is copied from the static total that select has just
                    // changed.
                    activity.selectedCount = SimilarSDKActivity.selectedFileCount;
                    activity.updateSummary();
                }
            });
            holder.files.addView(box);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout files;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.dup_group_title);
            files = view.findViewById(R.id.dup_group_files);
        }
    }
}
