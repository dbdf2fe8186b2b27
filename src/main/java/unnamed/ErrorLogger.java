package unnamed;

import android.util.Log;

/** Reports caught errors to the log; never throws. */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void report(Throwable e) {
        log(e);
    }
}
