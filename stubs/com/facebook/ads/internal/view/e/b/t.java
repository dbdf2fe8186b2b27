// Stand-in for the Audience Network SDK's video touch event (com.facebook.ads.internal.view.e.b.t).
package com.facebook.ads.internal.view.e.b;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.internal.j.d;

public class t extends d {
    /** The view touched. */
    public final View a;
    public final MotionEvent b;

    public t(View view, MotionEvent event) {
        this.a = view;
        this.b = event;
    }
}
