// Stand-in for the Audience Network SDK's rewarded end-card controller (com.facebook.ads.internal.view.d.b).
package com.facebook.ads.internal.view.d;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.ads.internal.adapters.ad;
import com.facebook.ads.internal.view.e.b.z;

import java.util.HashMap;

import java.util.concurrent.Executor;

import unnamed.AdDataModel;
import unnamed.AdViewLifecycle;
import unnamed.AdViewUtils;
import unnamed.AdWebView;
import unnamed.UrlPingTask;

/** Holds what the end card of a rewarded video is built from. */
public class b {

    /** Screenshot height, icon size and text margin, in px. */
    public static final int a_4 = (int) (200 * AdViewUtils.density);
    public static final int b = (int) (64 * AdViewUtils.density);
    public static final int c = (int) (8 * AdViewUtils.density);

    public final Context d;
    public final AdDataModel e;
    public final ad f;
    /** Markup of the MARKUP end card. */
    public final String g;
    public final Executor h = AsyncTask.THREAD_POOL_EXECUTOR;
    public final AdViewLifecycle.AdViewListener i;
    public AdWebView j;
    public AdWebView.Listener k;

    public b(Context context, AdDataModel adDataModel, ad adData,
            AdViewLifecycle.AdViewListener listener) {
        this.d = context;
        this.e = adDataModel;
        this.f = adData;
        this.g = adData.endCardMarkup;
        this.i = listener;
    }

    /** Whether the video gets a skip button; without one it gets a toolbar. */
    public boolean a() {
        return f.skipButton;
    }

    public a b() {
        return a.valueOf(f.endCardMode);
    }

    public enum a {
        INFO,
        MARKUP,
        SCREENSHOTS
    }

    /**
     * The markup end card's web view listener (an anonymous class in the SDK): a link tapped in
     * the end card is a click on the ad: it is logged, opened and reported.
     */
    public static class LinkClickListener implements AdWebView.Listener {

        private final b controller;

        public LinkClickListener(b controller) {
            this.controller = controller;
        }

        @Override
        public void onLinkClicked(String url) {
            controller.e.logClick(controller.f.b, new HashMap<String, String>());
            try {
                controller.d.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // nothing on the device opens the link
            }
            if (controller.i != null) {
                controller.i.onEvent(z.REWARDED_VIDEO_AD_CLICK.j);
            }
        }
    }

    /** The end-card ping listener (an anonymous class in the SDK): notes the result of the ping. */
    public static class PingResultListener implements UrlPingTask.Listener {

        private final b controller;

        public PingResultListener(b controller) {
            this.controller = controller;
        }

        @Override
        public void onPinged(boolean ok) {
            Log.d("AdDataModel", "end card ping " + (ok ? "sent" : "failed") + " " + controller.f.b);
        }
    }
}
