/*
 * Renders a caller-owned list of ListItem entries whose type picks the layout: 1 for a header, 2
 * for a footer, anything else for an image cell. Only headers and type 3 cells get content bound.
 * Image cells load the file path through Glide, center-cropped, and keep their checked flag in the
 * ListItem. Each tap flips that flag and reports +1 or -1 to the CountListener, which lets the
 * listener keep a running count of checked images.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvavia.antivirus.R;

import java.util.ArrayList;

/** The image grid: folder headers, footers and images; a tap on an image checks or unchecks it. */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CountListener {
        void onCountChanged(int delta);
    }

    private final Context context;
    /**
     * The caller's list is used directly, so any change to it needs a notify call before it shows.
     */
    private final ArrayList<ListItem> items;
    private final CountListener listener;

    public ImageAdapter(Context context, ArrayList<ListItem> items, CountListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_image_header
                : viewType == 2 ? R.layout.item_image_footer : R.layout.item_media_cell;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ListItem item = items.get(position);
        if (item.type == 1) {
            ((TextView) holder.itemView.findViewById(R.id.header_title)).setText(item.title);
        } else if (item.type == 3) {
            ImageView image = holder.itemView.findViewById(R.id.cell_image);
            Glide.with(context).load(item.file.path).apply(new RequestOptions().centerCrop()).into(image);
            // Set on every bind so a recycled cell shows this item's state rather than the last
            // one's.
            holder.itemView.findViewById(R.id.cell_check).setSelected(item.checked);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.checked = !item.checked;
                    v.findViewById(R.id.cell_check).setSelected(item.checked);
                    // listener is called without a null check, so it must be non-null whenever
                    // image cells can be tapped.
                    listener.onCountChanged(item.checked ? 1 : -1);
                }
            });
        }
    }
}
