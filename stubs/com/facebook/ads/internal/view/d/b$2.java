// Stand-in for the Audience Network SDK's end-card ping listener (an anonymous class of view.d.b).
package com.facebook.ads.internal.view.d;

import android.util.Log;

import unnamed.UrlPingTask;

/** Notes the result of the end-card ping. */
public class b$2 implements UrlPingTask.Listener {

    private final b controller;

    public b$2(b controller) {
        this.controller = controller;
    }

    @Override
    public void onPinged(boolean ok) {
        Log.d("AdDataModel", "end card ping " + (ok ? "sent" : "failed") + " " + controller.f.b);
    }
}
