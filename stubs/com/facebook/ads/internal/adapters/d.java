// Stand-in for the Audience Network SDK's ad card (com.facebook.ads.internal.adapters.d).
package com.facebook.ads.internal.adapters;

import java.io.Serializable;

public class d implements Serializable {
    /** Seconds before the ad may be closed. */
    public int l;
    public String title;
    public String body;
}
