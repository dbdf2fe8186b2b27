// Stand-in for the Audience Network SDK's screenshot strip adapter (renamed into unnamed).
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/** The ad's screenshots side by side, each as high as given. */
public class ScreenshotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> urls;
    private final int height;

    public ScreenshotAdapter(List<String> urls, int height) {
        this.urls = urls;
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RoundedImageView image = new RoundedImageView(parent.getContext());
        image.setRadius(height / 20);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(height * 9 / 16, height);
        params.setMargins(height / 20, 0, height / 20, 0);
        image.setLayoutParams(params);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        new ImageLoader((RoundedImageView) holder.itemView).prepare().load(urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
