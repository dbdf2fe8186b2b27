// Stand-in for the Audience Network SDK's video player state (com.facebook.ads.internal.view.e.d.d).
package com.facebook.ads.internal.view.e.d;

public enum d {
    IDLE,
    PREPARED,
    STARTED,
    PAUSED,
    PLAYBACK_COMPLETED,
    ERROR
}
