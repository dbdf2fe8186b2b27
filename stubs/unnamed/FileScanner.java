// Stand-in for the cleaner SDK's duplicate-photo scanner (not served): groups identical images.
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Walks external storage on a worker thread for images, groups those of equal size and equal MD5
 * and reports each group of two or more on the main thread, then the end of the scan.
 */
public class FileScanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private volatile boolean cancelled;

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancelled = false;
        final ScanListener callback = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Long, List<File>> bySize = new LinkedHashMap<>();
                collect(Environment.getExternalStorageDirectory(), bySize);
                for (List<File> sameSize : bySize.values()) {
                    if (sameSize.size() > 1) {
                        reportGroups(sameSize, callback);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFinished();
                    }
                });
            }
        }, "FileScanner").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void collect(File dir, Map<Long, List<File>> bySize) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                collect(file, bySize);
            } else if (isImage(file.getName())) {
                List<File> list = bySize.get(file.length());
                if (list == null) {
                    list = new ArrayList<>();
                    bySize.put(file.length(), list);
                }
                list.add(file);
            }
        }
    }

    private void reportGroups(List<File> sameSize, final ScanListener callback) {
        Map<String, DuplicateGroup> byHash = new LinkedHashMap<>();
        for (File file : sameSize) {
            if (cancelled) {
                return;
            }
            String hash = md5(file);
            if (hash == null) {
                continue;
            }
            DuplicateGroup group = byHash.get(hash);
            if (group == null) {
                group = new DuplicateGroup();
                byHash.put(hash, group);
            }
            DuplicateFile copy = new DuplicateFile(file.getPath(), file.length());
            copy.best = group.files.isEmpty();
            group.files.add(copy);
        }
        for (final DuplicateGroup group : byHash.values()) {
            if (group.files.size() > 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGroupFound(group);
                    }
                });
            }
        }
    }

    static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
