// Stand-in for the cleaner SDK's duplicate-file result (not served).
package unnamed;

public class DuplicateFile {
    public final String path;
    public final long size;
    /** The copy to keep: the first one found. */
    public boolean best;
    public boolean selected;

    public DuplicateFile(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
