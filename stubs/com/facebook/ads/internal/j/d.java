// Stand-in for the Audience Network SDK's event base class (com.facebook.ads.internal.j.d).
package com.facebook.ads.internal.j;

/** Base of the events that a video player posts on its event bus. */
public abstract class d {
}
