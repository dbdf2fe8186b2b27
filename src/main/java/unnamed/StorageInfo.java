package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Total and used bytes of the external ("file") storage and of the data partition.
 */
public class StorageInfo {
    public long totalFileSize;
    public long usedFileSize;
    public long totalInternalSize;
    public long usedInternalSize;

    public StorageInfo(Context context) {
        long[] file = read(Environment.getExternalStorageDirectory());
        totalFileSize = file[0];
        usedFileSize = file[1];
        long[] internal = read(Environment.getDataDirectory());
        totalInternalSize = internal[0];
        usedInternalSize = internal[1];
    }

    /** Returns {total, used}; both 0 when the path cannot be read. */
    private static long[] read(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
            long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return new long[]{total, Math.max(0, total - free)};
        } catch (Exception e) {
            return new long[]{0, 0};
        }
    }
}
