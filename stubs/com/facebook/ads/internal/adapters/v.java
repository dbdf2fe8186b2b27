// Stand-in for the Audience Network SDK's full-screen ad data (com.facebook.ads.internal.adapters.v).
package com.facebook.ads.internal.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the ad server sends for a full-screen ad; filled by whoever shows the ad. */
public class v implements Serializable {
    /** The cards; at least one. */
    public List<d> a = new ArrayList<>();
    /** Ad-choices URL, ad token. */
    public String b;
    public String c;
    /** Page name, icon URL, ad-choices text. */
    public String e;
    public String f;
    public String g;
    /** Primary and secondary colour schemes. */
    public j h;
    public j d;
}
