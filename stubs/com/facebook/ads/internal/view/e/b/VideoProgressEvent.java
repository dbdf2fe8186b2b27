// Stand-in for the Audience Network SDK's video progress event (unnamed in the app's code).
package com.facebook.ads.internal.view.e.b;

import com.facebook.ads.internal.j.d;

public class VideoProgressEvent extends d {
    /** Position in ms. */
    public final int position;

    public VideoProgressEvent(int position) {
        this.position = position;
    }
}
