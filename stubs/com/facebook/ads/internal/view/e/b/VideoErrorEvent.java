// Stand-in for the Audience Network SDK's video error event (unnamed in the app's code).
package com.facebook.ads.internal.view.e.b;

import com.facebook.ads.internal.j.d;

public class VideoErrorEvent extends d {
}
