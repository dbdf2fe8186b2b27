/*
 * Static holders for the last screenshot bitmap and its path.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ScreenshotCache {
    public static Bitmap lastScreenshot = null;
    public static String lastScreenshotPath = null;

}
