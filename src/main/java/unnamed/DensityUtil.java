package unnamed;

import android.content.res.Resources;

/** dp to px with the display density; needs no Context, so it works in view constructors. */
public class DensityUtil {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
