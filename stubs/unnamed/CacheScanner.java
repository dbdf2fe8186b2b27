// Stand-in for the cleaner SDK's cache scanner (SDK not served): lists the files in each app's external cache dir.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CacheScanner {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CacheScanListener listener;

    CacheScanner(Context context) {
        this.context = context;
    }

    public void setListener(CacheScanListener listener) {
        this.listener = listener;
    }

    /** Scans on a worker thread; every callback comes on the main thread, the last one is onScanFinished. */
    public void scan(List<String> packageNames) {
        final List<String> packages = new ArrayList<>(packageNames);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File ownCache = context.getExternalCacheDir();
                for (String packageName : packages) {
                    if (ownCache == null) {
                        break;
                    }
                    File cacheDir = new File(ownCache.getAbsolutePath().replace(context.getPackageName(), packageName));
                    final ArrayList<CacheItem> items = new ArrayList<>();
                    collect(cacheDir, items);
                    if (!items.isEmpty()) {
                        final AppCacheResult result = new AppCacheResult(packageName, items);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onAppScanned(result);
                                }
                            }
                        });
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScanFinished();
                        }
                    }
                });
            }
        }).start();
    }

    private static void collect(File dir, List<CacheItem> items) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, items);
            } else {
                CacheItem item = new CacheItem();
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                item.size = file.length();
                items.add(item);
            }
        }
    }
}
