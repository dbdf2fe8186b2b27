// Stand-in for the Audience Network SDK's markup end-card web view listener (an anonymous class of view.d.b).
package com.facebook.ads.internal.view.d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.internal.view.e.b.z;

import java.util.HashMap;

import unnamed.AdWebView;

/** A link tapped in the end card is a click on the ad: it is logged, opened and reported. */
public class b$1 implements AdWebView.Listener {

    private final b controller;

    public b$1(b controller) {
        this.controller = controller;
    }

    @Override
    public void onLinkClicked(String url) {
        controller.e.logClick(controller.f.b, new HashMap<String, String>());
        try {
            controller.d.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device opens the link
        }
        if (controller.i != null) {
            controller.i.onEvent(z.REWARDED_VIDEO_AD_CLICK.j);
        }
    }
}
