/*
 * Handles the toggle notification's button broadcasts by action string. Wi-Fi and Bluetooth flip
 * their current state and ask NotificationHelper to redraw the matching icon, while clock and data
 * start an activity from the receiver's context. Null or unknown actions do nothing, and an
 * exception in any handler is logged instead of escaping onReceive.
 */
package com.ralvavia.antivirus.notificationtoggle;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.Settings;

import unnamed.BluetoothHelper;
import unnamed.DebugLogger;
import unnamed.NotificationHelper;

/**
 * The toggle notification's Wi-Fi, Bluetooth, clock and mobile-data buttons: switches Wi-Fi or
 * Bluetooth and updates its icon, or opens the clock or the mobile-network settings.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        try {
            switch (action) {
                case "com.ralvavia.antivirus.notification_wifi":
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // Flips the current state, and the icon gets this target state rather than one
                    // read back after the switch.
                    boolean wifiOn = !wifiManager.isWifiEnabled();
                    wifiManager.setWifiEnabled(wifiOn);
                    NotificationHelper.updateWifiIcon(wifiOn);
                    break;
                // Differs in prefix from the other actions; it is the same string as the Bluetooth
                // entry in NotificationToggleActivity.KEYS.
                case "com.good.notification_bluetooth":
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // A device without Bluetooth has no default adapter, and the button then does
                    // nothing.
                    if (adapter == null) {
                        break;
                    }
                    // The current state is read through BluetoothHelper, while the change goes
                    // directly through the adapter.
                    boolean bluetoothOn = !BluetoothHelper.isBluetoothEnabled();
                    if (bluetoothOn) {
                        adapter.enable();
                    } else {
                        adapter.disable();
                    }
                    NotificationHelper.updateBluetoothIcon(bluetoothOn);
                    break;
                case "com.ralvavia.antivirus.notification_clock":
                    open(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
                    break;
                case "com.ralvavia.antivirus.notification_data":
                    // The data button opens the data-roaming settings screen.
                    open(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLogger.log(e);
        }
    }

    private static void open(Context context, Intent intent) {
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
