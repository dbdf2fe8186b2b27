// Stand-in for the interstitial ad SDK's ad listener (renamed into unnamed).
package unnamed;

/** Hears what becomes of an interstitial; each callback does nothing unless overridden. */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
