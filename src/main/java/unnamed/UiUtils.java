/*
 * Helpers for a store page address built from the context's package name, sp-to-pixel conversion
 * and screen height in pixels.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UiUtils {

    /** Store page of this app. */
    public static String getStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** sp to px. */
    public static int spToPx(float sp) {
        // Uses system metrics, so the font scale applies; 14sp at density 2 and font scale 1 gives
        // 28, with any fraction cut off.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
