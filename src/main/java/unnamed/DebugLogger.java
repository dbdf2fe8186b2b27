package unnamed;

import android.util.Log;

public final class DebugLogger {
    public static void log(Exception e) {
        Log.d("DebugLogger", "", e);
    }
}
