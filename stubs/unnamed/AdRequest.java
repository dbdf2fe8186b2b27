// Stand-in for the interstitial ad SDK's ad request (renamed into unnamed).
package unnamed;

/** What an ad is asked for with; the app asks with no targeting. */
public class AdRequest {

    AdRequest() {
    }

    /** Builder. */
    public static class a {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
