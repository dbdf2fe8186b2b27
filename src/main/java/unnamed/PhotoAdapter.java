/*
 * Backs a RecyclerView of one package's media files, loading each cell's picture through Glide and
 * toggling the file's selected flag on tap. The list is looked up by package name in the shared
 * SocialActivity.pictureFiles map on every call, so the count and each bind follow that map's
 * current entry. The listener gets +1 or -1 for each toggle, which lets it keep a running
 * selection count.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.storage.activity.SocialActivity;

import java.util.ArrayList;

/**
 * Grid of one social app's pictures, read from SocialActivity.pictureFiles on every bind since
 * the gallery deletes from that list. A tap selects or unselects a picture.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onSelectionChanged(int change);
    }

    private final Context context;
    private final Listener listener;
    /**
     * Protected, so subclasses can reach it; it is the key into SocialActivity.pictureFiles.
     */
    protected final String packageName;

    public PhotoAdapter(Context context, Listener listener, String packageName) {
        this.context = context;
        this.listener = listener;
        this.packageName = packageName;
    }

    protected ArrayList<MediaFile> files() {
        return SocialActivity.pictureFiles.get(packageName);
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaFile> files = files();
        // A package with no entry in the map shows an empty grid instead of failing.
        return files == null ? 0 : files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_cell, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The file is captured as final, so the click listener flips the flag on the same
        // MediaFile object the map holds, and the check state survives rebinding.
        final MediaFile file = files().get(position);
        ImageView image = holder.itemView.findViewById(R.id.cell_image);
        Glide.with(context).load(file.file.getPath()).apply(new RequestOptions().centerCrop()).into(image);
        holder.itemView.findViewById(R.id.cell_check).setSelected(file.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file.selected = !file.selected;
                v.findViewById(R.id.cell_check).setSelected(file.selected);
                listener.onSelectionChanged(file.selected ? 1 : -1);
            }
        });
    }
}
