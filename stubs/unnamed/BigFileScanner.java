// Stand-in for the cleaner SDK's big-file scanner (not served): walks external storage.
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Walks external storage on a worker thread and reports, on the main thread, each file of at
 * least MIN_SIZE bytes, then the end of the walk.
 */
public class BigFileScanner {
    public static final long MIN_SIZE = 10L * 1024 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private volatile boolean stopped;

    public void reset() {
        stop();
        ScanProgress.currentPath = "";
        BigFileStatus.detail = 0;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        final ScanListener callback = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                walk(Environment.getExternalStorageDirectory(), callback);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFinished();
                    }
                });
            }
        }, "BigFileScanner").start();
    }

    public void stop() {
        stopped = true;
    }

    private void walk(File dir, final ScanListener callback) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (stopped) {
                return;
            }
            if (file.isDirectory()) {
                walk(file, callback);
                continue;
            }
            ScanProgress.currentPath = file.getPath();
            BigFileStatus.detail++;
            final long size = file.length();
            if (size >= MIN_SIZE) {
                final ScannedFile found = new ScannedFile(file.getPath(), size);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileFound(found);
                    }
                });
            }
        }
    }

    /** Runs the callback on the main thread unless the scan was stopped by then. */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callback.run();
                }
            }
        });
    }
}
