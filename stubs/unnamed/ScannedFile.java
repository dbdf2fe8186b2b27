// Stand-in for the cleaner SDK's big-file result (not served).
package unnamed;

public class ScannedFile {
    public final String path;
    public final long size;

    public ScannedFile(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
