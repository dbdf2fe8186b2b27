// Stand-in for the Audience Network SDK's viewability check (renamed into unnamed).
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/**
 * Once started, checks every delayMs whether at least minPercent of the view is on screen, and
 * calls back the first time it is.
 */
public class ImpressionTracker {

    public interface ImpressionCallback {
        void onImpression();
    }

    public long delayMs = 1000;
    private final View view;
    private final int minPercent;
    private final ImpressionCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int visiblePercent;
    private int checks;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checks++;
            visiblePercent = visiblePercent();
            if (visiblePercent >= minPercent) {
                callback.onImpression();
            } else {
                handler.postDelayed(this, delayMs);
            }
        }
    };

    public ImpressionTracker(View view, int minPercent, ImpressionCallback callback) {
        this.view = view;
        this.minPercent = minPercent;
        this.callback = callback;
    }

    private int visiblePercent() {
        Rect visible = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        if (!view.isShown() || area == 0 || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / area);
    }

    public void start() {
        handler.removeCallbacks(check);
        handler.postDelayed(check, delayMs);
    }

    public void stop() {
        handler.removeCallbacks(check);
    }

    /** Adds what the checks measured. */
    public void addParams(Map<String, String> params) {
        params.put("visible_percent", String.valueOf(visiblePercent));
        params.put("checks", String.valueOf(checks));
    }
}
