/*
 * Holds one cache entry listed under a SubItem: its display name, its size in bytes, its path, and
 * its selection and ignore flags.
 */
package unnamed;

public final class CacheItem {

    public String name;
    public long size;

    public boolean selected;
    public String path;
    public boolean ignored;

    public CacheItem() {
        this.name = "";
        this.size = 0;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
