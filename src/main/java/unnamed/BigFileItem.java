/*
 * Copies a scanned file's path and size, and adds a mutable selection flag.
 */
package unnamed;

public class BigFileItem {
    public final String path;
    public final long size;
    public boolean selected;

    public BigFileItem(ScannedFile file) {
        this.path = file.path;
        this.size = file.size;
    }
}
