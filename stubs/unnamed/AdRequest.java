// Stand-in for the interstitial ad SDK's ad request (renamed into unnamed).
package unnamed;

/** What an ad is asked for with; the app asks with no targeting. */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
