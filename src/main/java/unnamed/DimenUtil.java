/*
 * Looks up the platform's status_bar_height dimension through system or app resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/** Status-bar height in px. */
public class DimenUtil {

    public static int getStatusBarHeight() {
        // System resources need no Context.
        return statusBarHeight(Resources.getSystem());
    }

    public static int getStatusBarHeight(Context context) {
        return statusBarHeight(context.getResources());
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Identifier 0 means the dimension was not found, so the height is 0 then.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
