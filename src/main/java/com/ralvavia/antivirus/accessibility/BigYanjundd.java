package com.ralvavia.antivirus.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.ralvavia.antivirus.applock.activity.UnlockActivity;

import unnamed.ConfigManager;
import unnamed.LockHelper;
import unnamed.LockManager;

/**
 * The app-lock service: when a locked app comes to the front while the lock is on, it opens
 * UnlockActivity over it, unless that app was unlocked and is still in front or within the
 * auto-lock delay. When another app comes to the front, a lock screen left open is closed. With
 * lock_auto_screen set, the screen going off locks the unlocked app again.
 */
public class BigYanjundd extends AccessibilityService {
    /**
     * Set by MainActivity once the app's main screen has started.
     */
    public static boolean appStarted;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConfigManager.getInstance().getBoolean("lock_auto_screen", false)) {
                LockHelper.relock();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        if (packageName.equals(getPackageName()) || packageName.equals("com.android.systemui")) {
            return;
        }
        LockHelper.onForeground(packageName);
        if (ConfigManager.getInstance().getBoolean("app_lock_state", false) && LockManager.isLocked(packageName)) {
            if (!LockHelper.isUnlocked(packageName)) {
                Intent intent = new Intent(this, UnlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("lock_package_name", packageName);
                intent.putExtra("lock_from", "lock_from_finish");
                startActivity(intent);
            }
        } else {
            sendBroadcast(new Intent("finish_unlock_this_app").setPackage(getPackageName()));
        }
    }

    @Override
    public void onInterrupt() {
    }
}
