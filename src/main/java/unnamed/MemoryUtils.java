/*
 * Reads available RAM from the activity manager and total RAM from /proc/meminfo, both in bytes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** RAM figures in bytes. */
public final class MemoryUtils {

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is already in bytes.
        return info.availMem;
    }

    /** The "MemTotal" line of /proc/meminfo, given in kB; 0 when it can't be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, so "MemTotal:  3809252 kB" becomes 3809252, then
                    // multiplies by 1024 to get bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            DebugLogger.log(e);
        }
        // Also reached when the file has no MemTotal line.
        return 0;
    }
}
