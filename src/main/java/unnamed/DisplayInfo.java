/*
 * Fills public fields once in the constructor; nothing updates them after, so a rotation leaves
 * the old width and height.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device, system and screen facts from Build, DisplayMetrics and the default Locale.
 */
public class DisplayInfo {
    public String deviceName;
    public String phoneModel;
    public String androidVersion;
    public String apiLevel;
    public String serialNumber;
    public String dpi;
    public String defaultLanguage;
    public int screenWidth;
    public int screenHeight;
    public int ppi;
    /** Diagonal in inches, one decimal. */
    public float screenSize;
    public boolean supportsMultitasking;

    @SuppressWarnings("deprecation")
    public DisplayInfo(Context context) {
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        phoneModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        // Build.SERIAL is deprecated, which the annotation silences.
        serialNumber = Build.SERIAL;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        dpi = String.valueOf(metrics.densityDpi);
        // Diagonal from the physical dpi: 1080x1920 at 480 dpi both ways gives hypot(2.25, 4) ≈
        // 4.59 in.
        double inches = Math.hypot(screenWidth / metrics.xdpi, screenHeight / metrics.ydpi);
        // Pixel diagonal over inches: ≈2203 / 4.59 ≈ 480; a zero diagonal yields 0 instead of
        // dividing.
        ppi = inches > 0 ? (int) Math.round(Math.hypot(screenWidth, screenHeight) / inches) : 0;
        // Rounds to one decimal, so 4.59 becomes 4.6.
        screenSize = Math.round(inches * 10) / 10f;
        defaultLanguage = Locale.getDefault().getDisplayLanguage();
        // Split-screen multi-window came with API 24.
        supportsMultitasking = Build.VERSION.SDK_INT >= 24;
    }
}
