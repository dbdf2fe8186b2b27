// Stand-in for the cleaner SDK's per-package cache-scan result.
package unnamed;

import java.util.ArrayList;

public class AppCacheResult {
    private final String packageName;
    private final ArrayList<CacheItem> items;

    public AppCacheResult(String packageName, ArrayList<CacheItem> items) {
        this.packageName = packageName;
        this.items = items;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<CacheItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return packageName + ": " + items.size() + " cache files";
    }
}
