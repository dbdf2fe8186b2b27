package unnamed;

import android.content.res.Resources;

/** dp to px with the display density; needs no Context, so it works in view constructors. */
public class DensityUtil {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp(float dp) {
        return dpToPx(dp);
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float dip2px(float dp) {
        return dpToPx(dp);
    }
}
