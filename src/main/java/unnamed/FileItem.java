package unnamed;

import com.ralvavia.antivirus.storage.filter.entity.BaseFile;

import java.io.File;

/** A big file found by the scan that ScanData runs. */
public class FileItem extends BaseFile {
    public final File file;

    public FileItem(File file) {
        this.file = file;
        path = file.getPath();
        displayName = file.getName();
        size = file.length();
    }
}
