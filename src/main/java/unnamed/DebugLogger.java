package unnamed;

import android.util.Log;

public class DebugLogger {
    public static void log(Exception e) {
        Log.e("DebugLogger", "", e);
    }
}
