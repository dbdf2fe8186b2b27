/*
 * Binds a list of media files to rows that show the name, the size and, for video and audio, the
 * playing time. Each file's selected flag lives in the BaseFile object itself. A tap flips that
 * flag, updates the check view in place, and reports the new state, the file and its current
 * adapter position to an optional SelectionListener. setData swaps the whole list and redraws
 * every row, so selection carries over only where the same BaseFile objects are passed in again.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.storage.filter.entity.AudioFile;
import com.ralvavia.antivirus.storage.filter.entity.BaseFile;
import com.ralvavia.antivirus.storage.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.List;

/** Lists media files with name, size and length; a tap selects or unselects a file. */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * setData replaces this field by reference, so a caller holding the list sees the same objects
     * whose selected flags the taps change.
     */
    public List<? extends BaseFile> data = new ArrayList<>();
    private SelectionListener listener;

    public FileAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<? extends BaseFile> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is needed. Views are looked up by
        // id at bind time, not cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_file, parent, false)) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BaseFile file = data.get(position);
        // Durations are in milliseconds and are divided by 1000 for formatElapsedTime. For
        // example, 125000 gives 125 s, shown as 02:05. Files that are neither video nor audio show
        // a zero time.
        long duration = file instanceof VideoFile ? ((VideoFile) file).duration
                : file instanceof AudioFile ? ((AudioFile) file).duration : 0;
        ((TextView) holder.itemView.findViewById(R.id.file_name)).setText(file.displayName);
        ((TextView) holder.itemView.findViewById(R.id.file_info)).setText(
                Formatter.formatShortFileSize(context, file.size) + "  " + DateUtils.formatElapsedTime(duration / 1000));
        // Set on every bind because a recycled row would otherwise keep the previous file's check
        // state.
        holder.itemView.findViewById(R.id.check_view).setSelected(file.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file.selected = !file.selected;
                v.findViewById(R.id.check_view).setSelected(file.selected);
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays correct after inserts or removals. It is NO_POSITION (-1) while the
                    // row is being removed.
                    listener.onSelectionChanged(file.selected, file, holder.getAdapterPosition());
                }
            }
        });
    }
}
