package com.ralvavia.antivirus.battery.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.battery.view.BatteryElectricQuatityView;
import com.ralvavia.antivirus.boost.RunningApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BatteryItem;

/**
 * Battery saver: the charge level and the running apps, heaviest first; the floating button stops
 * them and hides while the list scrolls down.
 */
public class BatteryListActivity extends AppCompatActivity {
    int scrollDownDistance;
    int scrollUpDistance;
    boolean isShown = true;
    boolean isHidden;
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator;
    View floatingView;
    final List<Animator> runningAnimators = new ArrayList<>();
    private final List<BatteryItem> apps = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BatteryListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_list);
        findViewById(R.id.battery_back).setOnClickListener(new BatteryListActivity$8(this));
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 100;
        TextView levelView = (TextView) findViewById(R.id.battery_level);
        if (level >= 0 && scale > 0) {
            levelView.setText(level * 100 / scale + "%");
            ((BatteryElectricQuatityView) findViewById(R.id.battery_quantity)).setNowPercent(1f - (float) level / scale);
        }
        apps.addAll(RunningApps.load(this));
        Collections.sort(apps, new BatteryListActivity$9(this));
        final TextView summary = (TextView) findViewById(R.id.battery_summary);
        summary.setText(getString(R.string.battery_apps, apps.size()));
        final RecyclerView list = (RecyclerView) findViewById(R.id.battery_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppAdapter());
        list.addOnScrollListener(new BatteryListActivity$7(this));
        floatingView = findViewById(R.id.battery_save);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunningApps.stop(BatteryListActivity.this, apps);
                summary.setText(getString(R.string.battery_done, apps.size()));
                apps.clear();
                list.getAdapter().notifyDataSetChanged();
                floatingView.setEnabled(false);
            }
        });
        floatingView.setEnabled(!apps.isEmpty());
    }

    @Override
    protected void onDestroy() {
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        super.onDestroy();
    }

    private final class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_battery_app, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BatteryItem app = apps.get(position);
            ((TextView) holder.itemView.findViewById(R.id.battery_app_name)).setText(app.name);
            ((TextView) holder.itemView.findViewById(R.id.battery_app_usage))
                    .setText(String.format("%.1f%%", app.powerUsage));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
