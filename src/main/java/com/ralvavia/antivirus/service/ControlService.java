/*
 * Keeps a static charging flag current while the service runs. A receiver for battery broadcasts
 * is registered in onCreate and removed in onDestroy.
 */
package com.ralvavia.antivirus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

/**
 * Background service that keeps {@link #isCharging} current while it runs.
 */
public class ControlService extends Service {

    /**
     * Read from outside without a lock; false until the first broadcast is received.
     */
    public static boolean isCharging;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as 0, which matches neither case and counts as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives as
        // soon as the receiver is registered.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and only runs when started.
        return null;
    }
}
