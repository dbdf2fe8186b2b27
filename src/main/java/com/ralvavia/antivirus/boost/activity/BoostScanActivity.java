/*
 * Shows one check box per running app, all checked, in a plain linear list, with the app count and
 * total memory above it. The button collects the checked apps, stops them through RunningApps,
 * then clears the list and disables itself, so a new scan needs the screen to be opened again.
 */
package com.ralvavia.antivirus.boost.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.boost.RunningApps;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryItem;

/** Memory boost: the running apps with the memory they hold; boost stops the checked ones. */
public class BoostScanActivity extends AppCompatActivity {
    /**
     * The boxes are kept in the same order as apps, so index i in each list refers to the same
     * app; the click handler relies on this.
     */
    private final List<CheckBox> checks = new ArrayList<>();
    private List<BatteryItem> apps;

    public static void start(Context context) {
        Intent intent = new Intent(context, BoostScanActivity.class);
        // NEW_TASK lets the screen be started from a context that is not an activity, such as the
        // notification shortcut.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        final TextView summary = (TextView) findViewById(R.id.boost_summary);
        final LinearLayout list = (LinearLayout) findViewById(R.id.boost_list);
        final Button button = (Button) findViewById(R.id.boost_button);
        apps = RunningApps.load(this);
        long memory = 0;
        for (BatteryItem app : apps) {
            CheckBox check = new CheckBox(this);
            check.setText(app.name + "  " + Formatter.formatShortFileSize(this, app.memory));
            check.setChecked(true);
            list.addView(check);
            checks.add(check);
            memory += app.memory;
        }
        summary.setText(getString(R.string.boost_running, apps.size(), Formatter.formatShortFileSize(this, memory)));
        // With no other app running there is nothing to stop, so the button stays off.
        button.setEnabled(!apps.isEmpty());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BatteryItem> chosen = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    if (checks.get(i).isChecked()) {
                        chosen.add(apps.get(i));
                    }
                }
                // Only the checked apps are stopped, and the amount shown is the memory they held
                // when the list was loaded.
                long freed = RunningApps.stop(BoostScanActivity.this, chosen);
                list.removeAllViews();
                button.setEnabled(false);
                summary.setText(getString(R.string.boost_done, chosen.size(), Formatter.formatShortFileSize(BoostScanActivity.this, freed)));
            }
        });
    }
}
