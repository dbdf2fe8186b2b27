/*
 * Binds CommLockInfo rows to the list and keeps the switch, the item and the stored lock flag in
 * step. The caller fills items and notifies the adapter. Toggling a row's switch, directly or by
 * tapping the row, updates the item, persists the flag through LockManager and reports the new
 * state. selectedPackages gives the locked package names at the moment it is iterated.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App-lock rows: icon, name and a lock switch. A toggle stores the package's lock flag and tells
 * the listener.
 */
public class LockAppAdapter extends RecyclerView.Adapter<LockAppAdapter.Holder> {
    public final List<CommLockInfo> items = new ArrayList<>();
    /**
     * Optional; it is checked for null before each call.
     */
    public LockChangeListener lockChangeListener;
    /**
     * The packages of the rows marked locked, read when iterated.
     */
    public final Iterable<String> selectedPackages = new Iterable<String>() {
        @Override
        public Iterator<String> iterator() {
            // Each call to iterator() builds a fresh snapshot list. Changes to items made after
            // that call are not seen by the iterator already returned.
            List<String> packages = new ArrayList<>();
            for (CommLockInfo item : items) {
                if (item.isHasLock()) {
                    packages.add(item.getPackageName());
                }
            }
            return packages.iterator();
        }
    };
    private final Activity activity;

    public LockAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.applock_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CommLockInfo item = items.get(position);
        holder.name.setText(item.getAppName());
        try {
            // Packages that can't be found show no icon. Setting null also keeps a recycled view
            // from showing the previous row's icon.
            holder.icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(item.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // Detaches the old listener before setChecked. Otherwise a recycled holder's listener
        // would fire for the previous row's item and write that package's lock flag.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setChecked(item.isHasLock());
        holder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean locked) {
                // Updates the in-memory item first so rebinding and selectedPackages agree with
                // the switch, then persists the flag.
                item.setHasLock(locked);
                LockManager.setLocked(item.getPackageName(), locked);
                if (lockChangeListener != null) {
                    lockChangeListener.onLockChanged(locked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row goes through the same checked-change listener as a tap on the
                // switch.
                holder.lockSwitch.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface LockChangeListener {
        void onLockChanged(boolean locked);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final SwitchCompat lockSwitch;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.lock_app_icon);
            name = itemView.findViewById(R.id.lock_app_name);
            lockSwitch = itemView.findViewById(R.id.lock_app_switch);
        }
    }
}
