/*
 * Static helpers: one decides which packages the virus scan skips, and one formats bytes as hex.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Package checks for the virus scan, and hex text of digests. */
public class DigestUtil {

    /** This app and the system's own apps are not scanned. */
    public static boolean isExcluded(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        try {
            return isSystemApp(context, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package the manager cannot find counts as excluded too.
            return true;
        }
    }

    public static boolean isSystemApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
        // Updated system apps set their own flag, so both bits are tested.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Uppercase, two digits per byte, negatives included: {0x0A, -1} gives "0AFF".
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
