// Stand-in for the Audience Network SDK's video-complete event (com.facebook.ads.internal.view.e.b.b).
package com.facebook.ads.internal.view.e.b;

import com.facebook.ads.internal.j.d;

public class b extends d {
    /** Position in ms at which the video completed. */
    public final int position;

    public b(int position) {
        this.position = position;
    }
}
