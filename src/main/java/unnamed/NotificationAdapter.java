/*
 * Each row shows the stored notification's app icon and label, looked up by package, with its
 * title, text and relative time. A tap reports the row's current position to itemListener. The
 * adapter reads the same list object the activity passed in, so the activity's removals show after
 * it notifies the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.notification.bean.NotificationInfoSave;

import java.util.List;

/** Rows of intercepted notifications: app icon, app name, title, text and time. */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private final Activity activity;
    /** The very list handed in: the activity removes rows from it and reads it. */
    public List<NotificationInfoSave> items;
    public ResultListener itemListener;
    public UpdateListener swipeListener;

    public NotificationAdapter(Activity activity, List<NotificationInfoSave> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(activity).inflate(R.layout.notification_item, parent, false));
        // The click listener is attached once per holder. The position is read at click time
        // because rows shift as others are removed; NO_POSITION during a pending layout is
        // ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION) {
                    itemListener.openNotification(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NotificationInfoSave item = items.get(position);
        PackageManager pm = activity.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(item.packename, 0);
            holder.icon.setImageDrawable(info.loadIcon(pm));
            holder.app.setText(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.drawable.notification_app_default);
            holder.app.setText(item.packename);
        }
        holder.title.setText(item.title);
        holder.text.setText(item.text);
        // getRelativeTimeSpanString reads time as epoch milliseconds and renders it relative to
        // now, such as "5 minutes ago".
        holder.time.setText(DateUtils.getRelativeTimeSpanString(item.time));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView app;
        final TextView title;
        final TextView text;
        final TextView time;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.notification_item_icon);
            app = view.findViewById(R.id.notification_item_app);
            title = view.findViewById(R.id.notification_item_title);
            text = view.findViewById(R.id.notification_item_text);
            time = view.findViewById(R.id.notification_item_time);
        }
    }
}
