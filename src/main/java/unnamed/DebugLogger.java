/*
 * Writes warnings and debug lines under one fixed tag.
 */
package unnamed;

import android.util.Log;

/** Debug log; never throws. */
public class DebugLogger {

    private static final String TAG = "DebugLogger";

    public static void log(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void logMessage(String message) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(message));
    }
}
