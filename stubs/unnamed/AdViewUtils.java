// Stand-in for the Audience Network SDK's view helpers (renamed into unnamed).
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public final class AdViewUtils {

    /** Screen density, read before any ad view class sizes itself with it. */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    private AdViewUtils() {
    }

    /** Takes each view (nulls skipped) out of its parent. */
    public static void removeFromParent(View... views) {
        for (View view : views) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void clearBackground(View view) {
        view.setBackground(null);
    }
}
