// Stand-in for the Audience Network SDK's ad event logger (renamed into unnamed).
package unnamed;

import android.util.Log;

import java.util.Map;

/** Logs the ad's events; the real one sends them to the ad server, this one to the system log. */
public class AdDataModel {

    static final String TAG = "AdDataModel";

    public void logImpression(String token, Map<String, String> params) {
        log("impression", token, params);
    }

    public void logClose(String token, Map<String, String> params) {
        log("close", token, params);
    }

    public void logClick(String token, Map<String, String> params) {
        log("click", token, params);
    }

    public void logVideoTime(String token, Map<String, String> params) {
        log("video", token, params);
    }

    private static void log(String event, String token, Map<String, String> params) {
        Log.i(TAG, event + " " + token + " " + params);
    }
}
