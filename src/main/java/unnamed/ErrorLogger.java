package unnamed;

import android.util.Log;

/** Reports caught errors to the log; never throws. */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
