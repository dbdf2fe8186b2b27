// Stand-in for the cleaner SDK's cache scanner: walks each package's external cache folder.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

public class CacheScanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CacheScanListener listener;

    public void setListener(CacheScanListener listener) {
        this.listener = listener;
    }

    /**
     * Lists, on a worker thread, every file under Android/data/&lt;package&gt;/cache of each package,
     * then reports each package and the end of the scan on the main thread.
     */
    public void scan(final ArrayList<String> packageNames) {
        final ArrayList<String> packages = new ArrayList<>(packageNames);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String packageName : packages) {
                    ArrayList<CacheItem> items = new ArrayList<>();
                    collect(new File(StorageUtils.getExternalStoragePath() + "/Android/data/" + packageName + "/cache"), items);
                    final AppCacheResult result = new AppCacheResult(packageName, items);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAppScanned(result);
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished();
                    }
                });
            }
        }).start();
    }

    private static void collect(File dir, ArrayList<CacheItem> items) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, items);
            } else {
                CacheItem item = new CacheItem();
                item.name = child.getName();
                item.path = child.getPath();
                item.size = child.length();
                items.add(item);
            }
        }
    }
}
