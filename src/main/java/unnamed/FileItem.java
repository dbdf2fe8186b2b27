package unnamed;

import java.io.File;

public class FileItem {
    public final File file;
    public boolean checked;

    public FileItem(File file) {
        this.file = file;
    }
}
