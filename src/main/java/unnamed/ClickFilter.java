package unnamed;

import android.os.SystemClock;

/** Tells a second tap on the same view within a short time from a new one. */
public class ClickFilter {
    private static int lastId;
    private static long lastTime;

    public static boolean isFastDoubleClick(int id) {
        long now = SystemClock.uptimeMillis();
        boolean repeated = id == lastId && now - lastTime < 500;
        lastId = id;
        lastTime = now;
        return repeated;
    }

    public static boolean isRepeatedClick(int id) {
        return isFastDoubleClick(id);
    }

    public static boolean isDoubleClick(int id) {
        return isFastDoubleClick(id);
    }
}
