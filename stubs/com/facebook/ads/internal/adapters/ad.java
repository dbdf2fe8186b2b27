// Stand-in for the Audience Network SDK's rewarded-video ad data (com.facebook.ads.internal.adapters.ad).
package com.facebook.ads.internal.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the ad server sends for a rewarded video; filled by whoever shows the ad. */
public class ad implements Serializable {
    /** Video URL. */
    public String a;
    /** Ad token that the logs carry. */
    public String b;
    /** Page (advertiser) name. */
    public String e;
    /** Title and body. */
    public String f;
    public String h;
    /** Icon URL. */
    public String i;
    /** Seconds before the video may be skipped or closed. */
    public int k;
    public j l;
    /** Screenshot URLs. */
    public List<String> m = new ArrayList<>();
    /** Call-to-action URL and text. */
    public String n;
    public String o;
    /** Ad-choices URL and text. */
    public String p;
    public String q;
    /** URL pinged when the video completes. */
    public String r;
    /** Locally cached copy of the video. */
    public String s;
    /** Image shown behind the video. */
    public String j;

    /** End-card mode (a view.d.b.a name), its markup, and skip button (or else toolbar). */
    public String endCardMode = "INFO";
    public String endCardMarkup;
    public boolean skipButton = true;
    /** Length of the video in ms and whether the player may show its close button; the real
     *  player reads these from the media and the server. */
    public int videoDuration;
    public boolean closeable;
}
