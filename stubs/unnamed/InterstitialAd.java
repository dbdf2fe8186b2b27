// Stand-in for the interstitial ad SDK's interstitial ad (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * An interstitial that no server fills: with a network connection, a load answers on the main
 * thread that the ad has loaded (without one the listener hears nothing), and showing it shows
 * nothing, so the ad is closed at once.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Log.w(TAG, "No network: the interstitial cannot load.");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Shows the loaded ad. */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "The interstitial has not loaded yet.");
            return;
        }
        loaded = false;
        Log.i(TAG, "show " + adUnitId);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
