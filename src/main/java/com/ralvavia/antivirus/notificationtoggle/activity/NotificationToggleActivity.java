/*
 * Two kinds of switches write to ConfigManager and then call refresh to bring the posted
 * notifications in line: the main switch under KEY_OPEN, and one generated row per KEYS entry.
 * Each button row stores its own boolean and recounts all of KEYS into screen_shot_number. refresh
 * reads that count to decide whether notification 3155 stays. channelId supplies the channel id
 * and creates the channel on Android 8 and later.
 */
package com.ralvavia.antivirus.notificationtoggle.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;
import unnamed.ConfigManager;
import unnamed.NotificationHelper;

/**
 * Settings of the ongoing notifications: one switch for the main notification (3154), and one per
 * button of the toggle notification (3155). screen_shot_number holds how many buttons are on;
 * NotificationHelper posts the toggle notification only while it is not 0.
 */
public class NotificationToggleActivity extends BaseActivity {

    /** Whether the main notification is on; the app posts it at its start while this holds. */
    public static final String KEY_OPEN = "notification_toolbar_open";
    /**
     * Holds how many KEYS entries are on, from 0 to 11. It is recomputed in full on each change
     * rather than incremented.
     */
    private static final String KEY_COUNT = "screen_shot_number";
    private static final String CHANNEL_ID = "toggle_notification";

    /** The toggle notification's buttons, under the keys NotificationHelper reads. */
    private static final String[] KEYS = {"com.ralvavia.antivirus.notification_wifi", "com.good.notification_bluetooth",
            "com.ralvavia.antivirus.notification_clock", "com.ralvavia.antivirus.notification_data",
            "com.ralvavia.antivirus.notification_calendar", "com.ralvavia.antivirus.notification_apps",
            "com.ralvavia.antivirus.notification_file", "com.ralvavia.antivirus.notification_picture",
            "com.ralvavia.antivirus.notification_browser", "com.ralvavia.antivirus.notification_camera",
            "com.ralvavia.antivirus.notification_screenshot"};
    /**
     * Parallel to KEYS, so index i labels KEYS[i]. Both arrays must keep the same order, and a
     * shorter LABELS throws ArrayIndexOutOfBoundsException in onCreate.
     */
    private static final int[] LABELS = {R.string.toggle_wifi, R.string.toggle_bluetooth, R.string.toggle_clock,
            R.string.toggle_data, R.string.toggle_calendar, R.string.toggle_apps, R.string.toggle_files,
            R.string.toggle_pictures, R.string.toggle_browser, R.string.toggle_camera, R.string.toggle_screenshot};

    private final ConfigManager config = ConfigManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_toggle);
        setTitle(R.string.toggle_title);
        SwitchCompat mainSwitch = (SwitchCompat) findViewById(R.id.toggle_notification_switch);
        // Off by default, so on a fresh install nothing is posted from here until the user turns
        // it on.
        mainSwitch.setChecked(config.getBoolean(KEY_OPEN, false));
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.putBoolean(KEY_OPEN, isChecked);
                refresh();
            }
        });
        LinearLayout list = (LinearLayout) findViewById(R.id.toggle_list);
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            SwitchCompat row = new SwitchCompat(this);
            row.setText(LABELS[i]);
            row.setTag(key);
            row.setChecked(config.getBoolean(key, false));
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    config.putBoolean(key, isChecked);
                    // Recounting every key, instead of adding or subtracting one, keeps the count
                    // equal to the stored flags. For example, with Wi-Fi and clock on, turning
                    // Bluetooth on stores 3.
                    int count = 0;
                    for (String each : KEYS) {
                        count += config.getBoolean(each, false) ? 1 : 0;
                    }
                    config.putInt(KEY_COUNT, count);
                    refresh();
                }
            });
            list.addView(row);
        }
    }

    /**
     * Posts the notifications as the switches stand, and removes those switched off; their icon
     * updates then post nothing.
     */
    private void refresh() {
        // With the main switch on, showNotification posts, and the method returns early when at
        // least one button is on, which keeps 3155. Otherwise control falls through to cancel
        // 3155.
        if (config.getBoolean(KEY_OPEN, false)) {
            NotificationHelper.showNotification(this);
            if (config.getInt(KEY_COUNT, 0) != 0) {
                return;
            }
        } else {
            // Turning the main switch off cancels 3154 and, by falling through, 3155 too, whatever
            // the button count is.
            NotificationHelper.cancelNotification(this, 3154);
            NotificationHelper.mainNotification = null;
        }
        // Reached when the main switch is off or no button is on. For example, main on with count
        // 0 posts 3154 but removes 3155.
        NotificationHelper.cancelNotification(this, 3155);
        NotificationHelper.secondaryNotification = null;
    }

    /** The channel of both ongoing notifications, created on first use. */
    public static String channelId(Context context) {
        // Creating a channel whose id already exists does not make a second one, so this runs on
        // every call. Before API 26 there are no channels and only the id is returned.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.toggle_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return CHANNEL_ID;
    }
}
