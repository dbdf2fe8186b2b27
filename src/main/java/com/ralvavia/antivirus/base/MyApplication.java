/*
 * Keeps the running Application in a static field for app-wide Context access, registers the
 * install-scan receiver, and shows the notification when its toggle is stored as on.
 */
package com.ralvavia.antivirus.base;

import android.app.Application;
import android.content.Context;

import com.ralvavia.antivirus.notificationtoggle.activity.NotificationToggleActivity;

import unnamed.ConfigManager;
import unnamed.InstallScanReceiver;
import unnamed.NotificationHelper;

/** The application; its instance is the app-wide Context. */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other calls so they can already use getInstance; before onCreate
        // both getters return null.
        instance = this;
        InstallScanReceiver.register(this);
        if (ConfigManager.getInstance().getBoolean(NotificationToggleActivity.KEY_OPEN, false)) {
            NotificationHelper.showNotification(this);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
