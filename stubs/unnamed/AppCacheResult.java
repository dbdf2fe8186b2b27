// Stand-in for the cleaner SDK's per-app cache result (SDK not served).
package unnamed;

import java.util.ArrayList;

public final class AppCacheResult {
    private final String packageName;
    private final ArrayList<CacheItem> items;

    AppCacheResult(String packageName, ArrayList<CacheItem> items) {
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
        return "AppCacheResult[" + packageName + ", " + items.size() + " items]";
    }
}
