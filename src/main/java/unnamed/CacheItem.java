package unnamed;

public final class CacheItem {

    public String name;
    public long size;

    public boolean selected;
    public String path;

    /**
     * Name and size start as empty and 0; path stays null until assigned.
     */
    public CacheItem() {
        this.name = "";
        this.size = 0;
    }
}
