// Stand-in for the Audience Network SDK's rewarded-video event names (com.facebook.ads.internal.view.e.b.z).
package com.facebook.ads.internal.view.e.b;

public enum z {
    REWARDED_VIDEO_IMPRESSION("rewarded_video.impression"),
    REWARDED_VIDEO_COMPLETE("rewarded_video.completed"),
    REWARDED_VIDEO_ERROR("rewarded_video.error"),
    REWARDED_VIDEO_AD_CLICK("rewarded_video.clicked"),
    REWARDED_VIDEO_END_ACTIVITY("rewarded_video.end_activity");

    /** The event name the host acts on and broadcasts. */
    public final String j;

    z(String name) {
        this.j = name;
    }
}
