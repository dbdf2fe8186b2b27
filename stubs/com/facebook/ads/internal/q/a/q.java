// Stand-in for the Audience Network SDK's full-screen window helper (com.facebook.ads.internal.q.a.q).
package com.facebook.ads.internal.q.a;

import android.view.View;
import android.view.Window;

/** Hides or shows the system bars of the window an ad view is shown in. */
public class q {

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** The window; null while the view has none. */
    public Window a_4;
    private final View view;

    public q(View view) {
        this.view = view;
    }

    public void a(a mode) {
        if (a_4 == null) {
            return;
        }
        int flags = a_4.getDecorView().getSystemUiVisibility() & ~FULL_SCREEN_FLAGS;
        if (mode == a.FULL_SCREEN) {
            flags |= FULL_SCREEN_FLAGS;
        }
        a_4.getDecorView().setSystemUiVisibility(flags);
        view.setKeepScreenOn(mode == a.FULL_SCREEN);
    }

    public enum a {
        DEFAULT,
        FULL_SCREEN
    }
}
