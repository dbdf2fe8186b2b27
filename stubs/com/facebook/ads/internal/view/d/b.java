// Stand-in for the Audience Network SDK's rewarded end-card controller (com.facebook.ads.internal.view.d.b).
package com.facebook.ads.internal.view.d;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.ads.internal.adapters.ad;

import java.util.concurrent.Executor;

import unnamed.AdDataModel;
import unnamed.AdViewLifecycle;
import unnamed.AdViewUtils;
import unnamed.AdWebView;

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
}
