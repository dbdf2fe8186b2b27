package unnamed;

import java.io.File;

public final class FileDeleter {
    /** Deletes a file, or a directory with all it holds; never throws for a missing file. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
