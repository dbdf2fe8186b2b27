/*
 * Compares each click with the previous one, kept in static fields shared by every caller.
 */
package unnamed;

import android.os.SystemClock;

import com.ralvavia.antivirus.base.MyApplication;

/** Double-tap guard: true when the same view id is clicked again within 500 ms. */
public class ClickFilter {

    private static final long INTERVAL = 500L;
    private static int lastId;
    private static long lastTime;
    private static Object lastApp;

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Object app = MyApplication.getContext();
        // E.g. clicks at 1000 and 1400 ms give 400 < 500, so true; a clock that goes backward or
        // another application context gives false.
        boolean fast = viewId == lastId && app == lastApp && now - lastTime >= 0 && now - lastTime < INTERVAL;
        lastId = viewId;
        lastTime = now;
        lastApp = app;
        return fast;
    }
}
