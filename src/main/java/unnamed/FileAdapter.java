package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;

/** Lists the big files of ScanData as they are when it is made; checking a row checks the file. */
public class FileAdapter extends RecyclerView.Adapter<FileRowHolder> {
    private final List<FileItem> items = ScanData.bigFiles;
    private SelectionListener<FileItem> listener;

    public FileAdapter(Context context) {
    }

    public void setSelectionListener(SelectionListener<FileItem> listener) {
        this.listener = listener;
    }

    @Override
    public FileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(final FileRowHolder holder, int position) {
        final FileItem item = items.get(position);
        holder.bind(item.file.getPath(), item.file.length(), item.checked, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                item.checked = checked;
                if (listener != null) {
                    listener.onSelectionChanged(checked, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
