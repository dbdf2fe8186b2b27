package unnamed;

import android.os.Environment;

/** Where the shared external storage is mounted. */
public final class StorageUtils {

    /** The path without a trailing slash. */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
