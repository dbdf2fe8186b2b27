package com.ralvavia.antivirus.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LockInfoLoader;

/**
 * Reads the installed-app list ahead of the app-lock screen, which then shows it without waiting.
 */
public class LoadAppListService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LockInfoLoader.preload(getApplicationContext());
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
