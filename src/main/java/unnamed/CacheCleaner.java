/*
 * Deletes cached and selected junk files. clearCache derives every installed package's external
 * cache directory from this app's own one, deletes each directory that exists, and then asks the
 * package manager through reflection to free storage. DeleteSelectedTask walks the header rows of
 * an ExpandableDataSource and deletes selected entries according to each header's level. It first
 * gathers the selected files of levels 3 to 5 and deletes them after the scan. It calls clearCache
 * on the given cleaner last, when some level-0 header had children. Exceptions are logged rather
 * than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import com.ralvavia.antivirus.base.MyApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class CacheCleaner {
    public Thread worker;

    /**
     * Uses the application context from MyApplication. Every path below is derived from this app's
     * external cache directory, so when that directory is null the method does nothing.
     */
    public final void clearCache() {
        final Context context = MyApplication.getContext();

        try {
            File externalCacheDir = context.getExternalCacheDir();

            if (externalCacheDir != null) {
                PackageManager packageManager = context.getPackageManager();
                // The flag value 256 is passed as is. The loop reads only each entry's
                // packageName.
                List<ApplicationInfo> packages = packageManager.getInstalledApplications(256);

                for (ApplicationInfo pkg : packages) {
                    // 把本应用外部缓存路径中的包名换成其他应用的包名
                    String cachePath = externalCacheDir.getAbsolutePath().replace(context.getPackageName(), pkg.packageName);

                    File cacheDir = new File(cachePath);

                    // Packages without such a directory, or whose directory can't be seen, are
                    // skipped, so FileDeleter only receives existing directories here.
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        FileDeleter.delete(cacheDir);
                    }
                }

                // 通过反射调用隐藏接口释放系统缓存
                try {
                    // Looks the method up at runtime by name and by the signature (long,
                    // IPackageDataObserver). Long.MAX_VALUE asks for as much space as can be
                    // freed. A lookup or invocation failure lands in the catches below, and the
                    // directory deletions already done stay in place.
                    packageManager.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE,
                            IPackageDataObserver.class}).invoke(packageManager, new Object[]{Long.MAX_VALUE,
                            new IPackageDataObserver.Stub() {

                                // The completion callback is empty, so the result of the request
                                // is neither awaited nor checked.
                                @Override
                                public void onRemoveCompleted(String packageName, boolean succeeded) {

                                }
                            }});

                } catch (NoSuchMethodException e) {
                    ErrorLogger.log(e);

                } catch (IllegalAccessException e) {
                    ErrorLogger.log(e);

                } catch (InvocationTargetException e) {
                    ErrorLogger.log(e);
                }
            }

        } catch (Exception e) {
            // Anything else thrown during the package loop, such as by a file check or a deletion,
            // ends the whole pass here, and the remaining packages are not visited.
            ErrorLogger.log(e);
        }
    }

    /**
     * Deletes what the user selected in the junk list. It holds the cleaner only so that it can
     * call clearCache at the end. Both references are set once by the constructor.
     */
    public static final class DeleteSelectedTask implements Runnable {

        final ExpandableDataSource dataSource;
        final CacheCleaner cleaner;

        public DeleteSelectedTask(CacheCleaner cleaner, ExpandableDataSource dataSource) {
            this.cleaner = cleaner;
            this.dataSource = dataSource;
        }

        @Override
        public final void run() {

            // A null data source makes run a no-op, and so does a null or empty header list below.
            if (dataSource != null) {
                try {
                    ArrayList<ExpandableHeaderItem> headerItems = dataSource.getHeaderItems();

                    if (headerItems != null) {
                        // apkFiles defers deletion of the level 3 to 5 rows until every header has
                        // been scanned. cacheSubItems serves only to record that some level-0
                        // header had children.
                        ArrayList<SubItem> apkFiles = new ArrayList<>();
                        ArrayList<SubItem> cacheSubItems = new ArrayList<>();

                        if (headerItems.size() > 0) {
                            for (int i = 0; i < headerItems.size(); i++) {
                                ExpandableHeaderItem item = headerItems.get(i);

                                // Header levels that are not listed here, such as 2, 7 or the
                                // field default 8, are ignored.
                                switch (item.level) {
                                    case 0: {
                                        // Level-0 children are neither checked for selection nor
                                        // deleted one by one. Their presence alone triggers
                                        // clearCache after the loop.
                                        if (item.subItems != null && item.subItems.size() > 0) {
                                            cacheSubItems.addAll(item.subItems);
                                        }
                                    }
                                    break;

                                    case 1: {
                                        // 删除所有选中的缓存子项
                                        if (item.subItems != null && item.subItems.size() > 0) {
                                            for (int j = 0; j < item.subItems.size(); j++) {
                                                SubItem data = item.subItems.get(j);
                                                // At level 1 the selection is read from each
                                                // CacheItem.selected flag, not from the SubItem's
                                                // selectState.
                                                for (int k = 0; k < data.items.size(); k++) {
                                                    CacheItem cacheItem = data.items.get(k);
                                                    if (cacheItem.selected) {
                                                        try {
                                                            File file = new File(cacheItem.path);
                                                            if (file.exists()) {
                                                                FileDeleter.delete(file);
                                                            }

                                                        } catch (Exception e) {
                                                            // A failure on one path is logged with a ":Cache"
                                                            // tag, and the loop moves on to the next item. Each
                                                            // logging call has its own catch, so logging can't
                                                            // abort the pass.
                                                            try {
                                                                DebugLogger.logMessage(cacheItem.path + ":Cache");
                                                            } catch (Exception e1) {
                                                            }

                                                            try {
                                                                DebugLogger.log(e);
                                                            } catch (Exception e1) {
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;

                                    case 3:
                                    case 4:
                                    case 5: {
                                        if (item.subItems != null && item.subItems.size() > 0) {
                                            for (int j = 0; j < item.subItems.size(); j++) {
                                                SubItem data = item.subItems.get(j);
                                                // selectState 0 is the fully checked state, shown
                                                // with junk_check_all in SubItem. Rows in state 1
                                                // (none) or 2 (part) are skipped.
                                                if (data.selectState == 0) {
                                                    apkFiles.add(data);
                                                }
                                            }
                                        }
                                    }
                                    break;

                                    case 6: {
                                        if (item.subItems != null && item.subItems.size() > 0) {
                                            for (int j = 0; j < item.subItems.size(); j++) {
                                                SubItem data = item.subItems.get(j);
                                                if (data.selectState == 0) {
                                                    try {
                                                        // Level-6 rows are deleted at once by their own
                                                        // path. On failure the path is logged with a ":Path"
                                                        // tag and the loop continues.
                                                        File file = new File(data.path);
                                                        if (file.exists()) {
                                                            FileDeleter.delete(file);
                                                        }

                                                    } catch (Exception e) {
                                                        try {
                                                            DebugLogger.logMessage(data.path + ":Path");
                                                        } catch (Exception e1) {
                                                        }

                                                        try {
                                                            DebugLogger.log(e);
                                                        } catch (Exception e1) {
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }

                            // 删除选中的文件
                            if (apkFiles.size() > 0) {
                                // Unlike levels 1 and 6, these deletions have no catch per file.
                                // One exception jumps to the outer catch, which skips the rest of
                                // this list and clearCache.
                                for (SubItem data : apkFiles) {
                                    File apkFile = new File(data.path);
                                    if (apkFile.exists()) {
                                        FileDeleter.delete(apkFile);
                                    }
                                }
                            }

                            // 缓存清除
                            if (cacheSubItems.size() > 0) {
                                // Runs on the same thread as this task, after all file deletions
                                // have finished.
                                cleaner.clearCache();
                            }
                        }
                    }

                } catch (Exception e) {
                    try {
                        DebugLogger.log(e);
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }
}
