package unnamed;

import android.os.Environment;
import android.os.StatFs;

/** Total and used bytes of the device's storage. */
public final class DataSize {

    private final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

    public long getTotalSize() {
        return statFs.getTotalBytes();
    }

    public long getUsedSize() {
        return statFs.getTotalBytes() - statFs.getAvailableBytes();
    }
}
