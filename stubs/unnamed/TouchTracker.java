// Stand-in for the Audience Network SDK's touch recorder (renamed into unnamed).
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** Counts the touches on an ad and keeps the last one, relative to the ad's view. */
public class TouchTracker {

    /** When the impression was made; 0 until then. */
    public long impressionTime;
    private int touches;
    private final Map<String, String> lastTouch = new HashMap<>();

    public boolean hasImpression() {
        return impressionTime != 0;
    }

    public void recordTouch(MotionEvent event, View adView, View touched) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        touches++;
        int[] adAt = new int[2];
        int[] touchedAt = new int[2];
        adView.getLocationOnScreen(adAt);
        touched.getLocationOnScreen(touchedAt);
        lastTouch.put("x", String.valueOf((int) event.getX() + touchedAt[0] - adAt[0]));
        lastTouch.put("y", String.valueOf((int) event.getY() + touchedAt[1] - adAt[1]));
        lastTouch.put("width", String.valueOf(adView.getWidth()));
        lastTouch.put("height", String.valueOf(adView.getHeight()));
    }

    public Map<String, String> getTouchData() {
        Map<String, String> data = new HashMap<>(lastTouch);
        data.put("count", String.valueOf(touches));
        if (hasImpression()) {
            data.put("since_impression", String.valueOf(System.currentTimeMillis() - impressionTime));
        }
        return data;
    }
}
