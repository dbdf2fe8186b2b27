/*
 * Reads the battery level from the sticky battery broadcast and loads the running apps into one
 * list, sorted by power use with the heaviest first. The adapter and the save button share that
 * list: the button stops every app in it, then empties it and disables itself.
 * HideOnScrollListener writes the scroll totals, visibility flags and animators kept on this
 * activity. onDestroy cancels every animator recorded in runningAnimators.
 */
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
import java.util.Comparator;
import java.util.List;

import unnamed.BatteryItem;
import unnamed.DensityUtil;

/**
 * Battery saver: the charge level and the running apps, heaviest first; the floating button stops
 * them and hides while the list scrolls down.
 */
public class BatteryListActivity extends AppCompatActivity {
    /**
     * Running totals kept by HideOnScrollListener, in pixels; each resets when the scroll
     * direction flips.
     */
    int scrollDownDistance;
    int scrollUpDistance;
    /**
     * isShown and isHidden are always set as opposites; each one gates a single animation so it
     * fires once per direction.
     */
    boolean isShown = true;
    boolean isHidden;
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator;
    View floatingView;
    /**
     * Each start of an animator adds it here, so the same animator can appear more than once.
     */
    final List<Animator> runningAnimators = new ArrayList<>();
    private final List<BatteryItem> apps = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BatteryListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_list);
        findViewById(R.id.battery_back).setOnClickListener(new BackClickListener(this));
        // Passing a null receiver returns the last sticky battery intent without registering
        // anything, or null if there is none.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 100;
        TextView levelView = (TextView) findViewById(R.id.battery_level);
        // Level 45 with scale 100 shows 45% and passes 0.55, the uncharged share. Integer division
        // truncates, so level 1 with scale 3 shows 33%. A missing intent or level leaves the view
        // untouched.
        if (level >= 0 && scale > 0) {
            levelView.setText(level * 100 / scale + "%");
            ((BatteryElectricQuatityView) findViewById(R.id.battery_quantity)).setNowPercent(1f - (float) level / scale);
        }
        apps.addAll(RunningApps.load(this));
        // The comparator returns -1 when the first item uses more, so the highest usage comes
        // first.
        Collections.sort(apps, new PowerUsageComparator());
        final TextView summary = (TextView) findViewById(R.id.battery_summary);
        summary.setText(getString(R.string.battery_apps, apps.size()));
        final RecyclerView list = (RecyclerView) findViewById(R.id.battery_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppAdapter());
        list.addOnScrollListener(new HideOnScrollListener(this));
        floatingView = findViewById(R.id.battery_save);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunningApps.stop(BatteryListActivity.this, apps);
                // The summary uses apps.size() before the clear below, so it reports how many apps
                // were stopped.
                summary.setText(getString(R.string.battery_done, apps.size()));
                apps.clear();
                // After the clear the adapter counts zero items, so the list empties.
                list.getAdapter().notifyDataSetChanged();
                floatingView.setEnabled(false);
            }
        });
        // With no running apps the button starts out disabled.
        floatingView.setEnabled(!apps.isEmpty());
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any animator still driving floatingView after the activity is gone.
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads the activity's apps list directly, so any change to it needs a notify call.
     */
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

    /**
     * Hides the floating view on downward scrolling and brings it back on upward scrolling, once the
     * scroll in one direction passes 30 px.
     */
    static final class HideOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * The listener reads and writes this activity's scroll totals, flags and animators
         * directly.
         */
        final BatteryListActivity activity;

        HideOnScrollListener(BatteryListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Positive dy means the list content moves down. Zero goes to the else branch and only
            // clears the downward total.
            if (dy > 0) {
                this.activity.scrollDownDistance += dy;
                this.activity.scrollUpDistance = 0;
                // Totals build up across callbacks and reset on a change of direction. For example, dy
                // values of 12, 12 and 12 hide the view on the third call (36 > 30). isShown stops the
                // hide from firing twice.
                if ((this.activity.scrollDownDistance > 30) && (this.activity.isShown)) {
                    this.activity.isHidden = true;
                    this.activity.isShown = false;
                    // The animator is built once and then reused. A running show is cancelled first so
                    // the two animators never drive translationY at the same time.
                    if (this.activity.hideAnimator == null) {
                        if ((this.activity.showAnimator != null) && (this.activity.showAnimator.isRunning())) {
                            this.activity.showAnimator.cancel();
                        }
                        // Moves the button from its rest position to 100 dp down over 300 ms.
                        this.activity.hideAnimator = ObjectAnimator.ofFloat(this.activity.floatingView, "TranslationY", new float[]{0.0F, DensityUtil.dpToPx(100.0F)});
                        this.activity.hideAnimator.setDuration(300L);
                        this.activity.hideAnimator.start();
                        this.activity.runningAnimators.add(this.activity.hideAnimator);
                    } else if (!this.activity.hideAnimator.isRunning()) {
                        if ((this.activity.showAnimator != null) && (this.activity.showAnimator.isRunning())) {
                            this.activity.showAnimator.cancel();
                        }
                        this.activity.hideAnimator.start();
                        this.activity.runningAnimators.add(this.activity.hideAnimator);
                    }
                }
            } else {
                this.activity.scrollUpDistance += dy;
                this.activity.scrollDownDistance = 0;
                // scrollUpDistance is negative here, so -30 means 30 px of upward scrolling.
                if ((this.activity.scrollUpDistance < -30) && (this.activity.isHidden)) {
                    this.activity.isHidden = false;
                    this.activity.isShown = true;
                    if (this.activity.showAnimator == null) {
                        if ((this.activity.hideAnimator != null) && (this.activity.hideAnimator.isRunning())) {
                            this.activity.hideAnimator.cancel();
                        }
                        // This reverses the hide, moving the view from 100 dp down back to rest.
                        this.activity.showAnimator = ObjectAnimator.ofFloat(this.activity.floatingView, "TranslationY", new float[]{DensityUtil.dpToPx(100.0F), 0.0F});
                        this.activity.showAnimator.setDuration(300L);
                        this.activity.showAnimator.start();
                        this.activity.runningAnimators.add(this.activity.showAnimator);
                    } else if (!this.activity.showAnimator.isRunning()) {
                        if ((this.activity.hideAnimator != null) && (this.activity.hideAnimator.isRunning())) {
                            this.activity.hideAnimator.cancel();
                        }
                        this.activity.showAnimator.start();
                        this.activity.runningAnimators.add(this.activity.showAnimator);
                    }
                }
            }
        }
    }

    /**
     * Holds the activity so that a click can finish it.
     */
    static final class BackClickListener implements View.OnClickListener {
        final BatteryListActivity activity;

        BackClickListener(BatteryListActivity activity) {
            this.activity = activity;
        }

        /**
         * A click on the attached view simply finishes this activity.
         */
        @Override
        public final void onClick(View view) {
            this.activity.finish();
        }
    }

    /**
     * Orders battery items by powerUsage, highest first. Equal usage returns 0, so a stable sort keeps
     * their existing order.
     */
    static final class PowerUsageComparator implements Comparator<BatteryItem> {
        @Override
        public final int compare(BatteryItem first, BatteryItem second) {
            if (first.powerUsage > second.powerUsage) {
                return -1;
            }
            if (first.powerUsage == second.powerUsage) {
                return 0;
            }
            return 1;
        }
    }
}
