package com.ralvavia.antivirus.base;

import android.app.Application;
import android.content.Context;

/** The application; its instance is the app-wide Context. */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context a() {
        return instance;
    }
}
