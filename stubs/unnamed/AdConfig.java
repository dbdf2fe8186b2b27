// Stand-in for the Audience Network SDK's settings (renamed into unnamed).
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public final class AdConfig {

    private AdConfig() {
    }

    /** Pixel format for ad images: the smaller one on low-memory devices. */
    public static Bitmap.Config getImageConfig(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice() ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }
}
