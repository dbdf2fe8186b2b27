/*
 * Keeps the notification cleaner's on/off flag in ConfigManager. NotificationCleanerService reads
 * the same key before storing anything, so switching off leaves the listener receiving
 * notifications but ignoring them.
 */
package com.ralvavia.antivirus.notification.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;
import unnamed.ConfigManager;

/** The cleaner's settings: its on/off switch ("notification_cleaner_switch_key"). */
public class NotificationSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_settings);
        setStatusBarColor(getResources().getColor(R.color.notification_color_dark));
        findViewById(R.id.notification_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwitchCompat cleanerSwitch = (SwitchCompat) findViewById(R.id.notification_cleaner_switch);
        // The default of false matches the listener's default, so a fresh install shows the switch
        // off and intercepts nothing.
        cleanerSwitch.setChecked(ConfigManager.getInstance().getBoolean("notification_cleaner_switch_key", false));
        cleanerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written on each toggle with no separate save, so the next posted notification
                // already sees the new value.
                ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", isChecked);
            }
        });
    }
}
