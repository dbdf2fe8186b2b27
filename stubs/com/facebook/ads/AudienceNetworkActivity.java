// Stand-in for the Audience Network SDK's full-screen ad activity (com.facebook.ads.AudienceNetworkActivity).
package com.facebook.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.internal.adapters.ad;
import com.facebook.ads.internal.adapters.v;
import com.facebook.ads.internal.j.d;
import com.facebook.ads.internal.view.e.b.z;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdDataModel;
import unnamed.AdViewLifecycle;
import unnamed.AdViewUtils;
import unnamed.NativeInterstitialView;
import unnamed.RewardedVideoView;
import unnamed.VideoPlayerView;

/**
 * Shows one full-screen ad: the view type and the ad data come with the intent. It hands its
 * lifecycle to the ad view, shows what the view hands back, broadcasts the view's events to the
 * app and ends on END_ACTIVITY.
 */
public class AudienceNetworkActivity extends Activity implements AdViewLifecycle.AdViewListener {

    public static final String VIEW_TYPE = "viewType";
    public static final String AD_DATA = "adData";
    public static final String REWARDED_VIDEO = "rewardedVideo";
    public static final String INTERSTITIAL = "interstitial";

    /** Back-button interceptor: true swallows the press. */
    public interface a {
        boolean a();
    }

    private final List<a> backInterceptors = new ArrayList<>();
    private AdViewLifecycle adView;

    public void a(a interceptor) {
        backInterceptors.add(interceptor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdDataModel adDataModel = new AdDataModel();
        if (REWARDED_VIDEO.equals(intent.getStringExtra(VIEW_TYPE))) {
            ad adData = (ad) intent.getSerializableExtra(AD_DATA);
            VideoPlayerView player = new VideoPlayerView(this, adData.videoDuration, adData.closeable);
            adView = new RewardedVideoView(this, adDataModel, player, this, adData);
        } else if (INTERSTITIAL.equals(intent.getStringExtra(VIEW_TYPE))) {
            adView = new NativeInterstitialView(this, adDataModel, (v) intent.getSerializableExtra(AD_DATA));
        } else {
            finish();
            return;
        }
        adView.setListener(this);
        adView.onCreate(intent, savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adView != null) {
            adView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
        backInterceptors.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        for (a interceptor : backInterceptors) {
            if (interceptor.a()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onContentViewReady(View view) {
        AdViewUtils.removeFromParent(view);
        setContentView(view);
    }

    @Override
    public void onEvent(String event) {
        sendBroadcast(new Intent(event).setPackage(getPackageName()));
        if (z.REWARDED_VIDEO_END_ACTIVITY.j.equals(event)) {
            finish();
        }
    }

    @Override
    public void onEventWithData(String event, d data) {
        onEvent(event);
    }
}
