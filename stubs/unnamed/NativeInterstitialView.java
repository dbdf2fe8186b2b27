// Stand-in for the Audience Network SDK's full-screen (native interstitial) ad view (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.adapters.d;
import com.facebook.ads.internal.adapters.v;

/** Shows the first card's title and body under the ad's toolbar, full screen if the intent says so. */
public class NativeInterstitialView extends AbstractAdContainer {

    public static final String FULL_SCREEN = "fullScreen";
    private final v data;

    public NativeInterstitialView(Context context, AdDataModel adDataModel, v data) {
        super(context, adDataModel);
        this.data = data;
    }

    @Override
    public void onCreate(Intent intent, Bundle savedInstanceState, AudienceNetworkActivity activity) {
        setupAd(activity, data);
        d card = data.a.get(0);
        AdTitleView content = new AdTitleView(getContext(), data.h, true, false, true);
        content.setTitleAndBody(card.title, card.body, false, true);
        content.setAlignment(Gravity.CENTER);
        showView(content, intent.getBooleanExtra(FULL_SCREEN, false), 1);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
