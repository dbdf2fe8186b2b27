// Stand-in for the Audience Network SDK's video pause event (unnamed in the app's code).
package com.facebook.ads.internal.view.e.b;

import com.facebook.ads.internal.j.d;

public class VideoPauseEvent extends d {
}
