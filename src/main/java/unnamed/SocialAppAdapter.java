/*
 * Shows one row per package name in the list it is given, looking each name up in the static
 * SocialActivity.appItems map at bind time. A spinner shows until the item is flagged as scanned.
 * After that the row shows the file count and short size, and a tap opens SocialOneActivity with
 * the package name and label, for a result under request code 1110.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.storage.activity.SocialActivity;
import com.ralvavia.antivirus.storage.activity.SocialOneActivity;

import java.util.ArrayList;

/**
 * One row per installed social app, read from SocialActivity.appItems. Once the app is scanned
 * the row shows its file count and size and opens the app's detail screen.
 */
public class SocialAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int REQUEST_DETAIL = 1110;
    private final Activity activity;
    /**
     * Sets the rows' order and count; each name needs an entry in appItems, because bind
     * dereferences the item it finds.
     */
    private final ArrayList<String> packageNames;

    public SocialAppAdapter(Activity activity, ArrayList<String> packageNames) {
        this.activity = activity;
        this.packageNames = packageNames;
    }

    @Override
    public int getItemCount() {
        return packageNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_social_app, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SocialAppItem item = SocialActivity.appItems.get(packageNames.get(position));
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(item.icon);
        ((TextView) row.findViewById(R.id.app_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.app_description)).setText(item.description);
        TextView sizeView = row.findViewById(R.id.app_size);
        // The progress view and the size view swap visibility on the scanned flag, so a rebind
        // after the scan switches the row over.
        row.findViewById(R.id.app_progress).setVisibility(item.scanned ? View.GONE : View.VISIBLE);
        sizeView.setVisibility(item.scanned ? View.VISIBLE : View.GONE);
        // The text is set even while the view is hidden, so it is ready when the row turns
        // visible: the count, the files string, two spaces, then the short size.
        sizeView.setText(item.fileCount + " " + activity.getString(R.string.files) + "  "
                + Formatter.formatShortFileSize(activity, item.totalSize));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the scan ends do nothing, so the detail screen opens only for a
                // scanned item.
                if (!item.scanned) {
                    return;
                }
                Intent intent = new Intent(activity, SocialOneActivity.class);
                intent.putExtra("packageName", item.packageName);
                intent.putExtra("name", item.name);
                activity.startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
    }
}
