package unnamed;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Exception e) {
        Log.w("ErrorLogger", e);
    }
}
