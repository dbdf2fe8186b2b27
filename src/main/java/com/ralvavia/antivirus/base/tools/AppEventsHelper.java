package com.ralvavia.antivirus.base.tools;

import android.util.Log;

/** Analytics events; with no analytics service here they go to the log. */
public final class AppEventsHelper {

    public static final AppEventsHelper INSTANCE = new AppEventsHelper();

    private AppEventsHelper() {
    }

    public final void logEvent(String event) {
        Log.i("AppEvents", event);
    }
}
