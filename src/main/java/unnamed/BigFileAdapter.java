/*
 * A RecyclerView adapter over the static BigFilesSDKActivity.bigFiles list. Each row binds through
 * FileRowHolder, and its checkbox writes the file's selected flag and then tells the optional
 * listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivity;

/** Lists BigFilesSDKActivity.bigFiles; checking a row marks the file selected. */
public class BigFileAdapter extends RecyclerView.Adapter<FileRowHolder> {
    /**
     * Optional; when null, checks still update the item.
     */
    private OnItemCheckListener<BigFileItem> listener;

    public BigFileAdapter(Context context) {
    }

    public void setOnCheckListener(OnItemCheckListener<BigFileItem> listener) {
        this.listener = listener;
    }

    @Override
    public FileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(final FileRowHolder holder, int position) {
        // The static list is read at bind time, so it must not change without the adapter being
        // notified.
        final BigFileItem item = BigFilesSDKActivity.bigFiles.get(position);
        holder.bind(item.path, item.size, item.selected, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The selection is stored in the item itself, so a rebound row shows it again.
                item.selected = checked;
                if (listener != null) {
                    // Arguments come in the order checked, position; the position is read now and
                    // can be NO_POSITION.
                    listener.onItemChecked(checked, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the static list directly.
        return BigFilesSDKActivity.bigFiles.size();
    }
}
