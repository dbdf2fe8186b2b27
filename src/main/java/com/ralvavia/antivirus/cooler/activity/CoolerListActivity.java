/*
 * Shows the battery temperature and the names of the running apps, read once when the screen is
 * created. The button stops every listed app at once, with no per-app choice, then clears the list
 * and disables itself.
 */
package com.ralvavia.antivirus.cooler.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.boost.RunningApps;

import java.util.List;

import unnamed.BatteryItem;

/**
 * CPU cooler: the device temperature (the battery sensor's, which apps can read) and the running
 * apps that load the CPU; cooling stops them.
 */
public class CoolerListActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CoolerListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);
        TextView temperature = (TextView) findViewById(R.id.cooler_temperature);
        final TextView summary = (TextView) findViewById(R.id.cooler_summary);
        final LinearLayout list = (LinearLayout) findViewById(R.id.cooler_list);
        final Button button = (Button) findViewById(R.id.cooler_button);
        // A null receiver returns the last sticky battery broadcast without registering anything,
        // so nothing needs to be unregistered later.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int tenths = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) : -1;
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 shows as 31.2. A missing
        // broadcast or extra leaves -1, which shows the unknown text instead.
        temperature.setText(tenths >= 0 ? getString(R.string.cooler_temperature, tenths / 10f) : getString(R.string.cooler_unknown));
        final List<BatteryItem> apps = RunningApps.load(this);
        for (BatteryItem app : apps) {
            TextView row = new TextView(this);
            row.setText(app.name);
            list.addView(row);
        }
        summary.setText(getString(R.string.cooler_apps, apps.size()));
        button.setEnabled(!apps.isEmpty());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunningApps.stop(CoolerListActivity.this, apps);
                list.removeAllViews();
                button.setEnabled(false);
                // The count is of the apps asked to stop, not a check of how many actually
                // stopped.
                summary.setText(getString(R.string.cooler_done, apps.size()));
            }
        });
    }
}
