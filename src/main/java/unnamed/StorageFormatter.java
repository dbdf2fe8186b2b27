package unnamed;

import android.content.Context;

/**
 * Turns a byte count into a value with two decimals and a unit (B, KB, MB, GB, TB).
 */
public final class StorageFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static CleanResult format(Context context, long bytes) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new CleanResult(Math.round(value * 100) / 100f, UNITS[unit]);
    }
}
