package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** One installed social app: its label and icon, its cache files and the totals of its scan. */
public class SocialAppItem {
    public String name;
    public String packageName;
    public Drawable icon;
    public String description;
    public ArrayList<CacheItem> cacheItems = new ArrayList<>();
    public long cacheSize;
    public int fileCount;
    public long totalSize;
    public boolean scanned;
}
