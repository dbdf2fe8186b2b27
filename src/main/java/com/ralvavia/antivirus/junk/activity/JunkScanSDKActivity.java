/*
 * Runs two scans at once: the cache scanner over every other installed package, and a background
 * walk of external storage for APKs, logs, temporary files and folders left by uninstalled apps.
 * Each scan ends by calling scanDone, which counts pendingScans down and, after both, puts the
 * cache group first and hands the groups to the adapter. Header and row clicks come back through
 * the listener methods, which keep header check states and the selected total in step. Cleaning
 * runs the cleaner's task on a worker thread, then adds what vanished from disk to a stored
 * running total.
 */
package com.ralvavia.antivirus.junk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdapterListener;
import unnamed.AppCacheResult;
import unnamed.CacheCleaner;
import unnamed.CacheItem;
import unnamed.CacheScanListener;
import unnamed.CacheScanner;
import unnamed.CacheScannerFactory;
import unnamed.ConfigManager;
import unnamed.ExpandableDataSource;
import unnamed.ExpandableHeaderItem;
import unnamed.SubItem;

/**
 * Junk scan and clean: app caches (level 1, one file list per app), obsolete APKs (3), log files (4),
 * temporary files (5) and the folders of apps no longer installed (6), each as an expandable group.
 */
public class JunkScanSDKActivity extends AppCompatActivity implements ExpandableDataSource, AdapterListener.Listener {

    /**
     * Request code that matches the permission answer in onRequestPermissionsResult to this
     * request.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * The file walk and the clean job run on their own threads and post their results through this
     * handler to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ExpandableHeaderItem> headerItems = new ArrayList<>();
    /**
     * Per-app cache rows gathered as the scanner reports them; they become the level 1 group only
     * after both scans finish.
     */
    private final ArrayList<SubItem> cacheRows = new ArrayList<>();
    private final CacheCleaner cleaner = new CacheCleaner();
    private AdapterListener adapter;
    private TextView totalView;
    private Button cleanButton;
    /**
     * Counts the scans still running, the cache scanner and the storage walk; scanDone builds the
     * final list when it reaches zero.
     */
    private int pendingScans = 2;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, JunkScanSDKActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_scan);
        totalView = (TextView) findViewById(R.id.junk_total);
        cleanButton = (Button) findViewById(R.id.junk_clean);
        RecyclerView list = (RecyclerView) findViewById(R.id.junk_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterListener(headerItems, this);
        list.setAdapter(adapter);
        totalView.setText(R.string.junk_scanning);
        // The button stays off until the scans finish and onSelectionChanged finds something
        // checked.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        // Without the storage permission, the scan waits for the user's answer instead of starting
        // now.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /** Scans once the user has answered; without the permission only what stays readable is found. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            scan();
        }
    }

    private void scan() {
        final ArrayList<String> packages = new ArrayList<>();
        final Set<String> installed = new HashSet<>();
        // installed holds every package, this app included, for the leftover-folder check, while
        // packages leaves this app out so its own cache is never scanned.
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            installed.add(info.packageName);
            if (!info.packageName.equals(getPackageName())) {
                packages.add(info.packageName);
            }
        }
        CacheScanner scanner = CacheScannerFactory.create(this, "111222333");
        scanner.setListener(new CacheScanListener() {
            @Override
            public void onAppScanned(AppCacheResult result) {
                // An app with no cache files gets no row.
                if (result.getItems().isEmpty()) {
                    return;
                }
                SubItem row = new SubItem(1);
                row.packageName = result.getPackageName();
                row.name = appLabel(row.packageName);
                for (CacheItem item : result.getItems()) {
                    // Every cache file starts checked and adds to the row's size, so a row with a
                    // 2 MB file and a 3 MB file shows 5 MB.
                    item.selected = true;
                    row.size += item.size;
                }
                row.items.addAll(result.getItems());
                row.updateName();
                cacheRows.add(row);
            }

            @Override
            public void onScanFinished() {
                scanDone();
            }
        });
        scanner.scan(packages);

        final File root = Environment.getExternalStorageDirectory();
        // The walk can touch every file on external storage, so it runs on its own thread and
        // reaches the list only through the handler post below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SubItem> apks = new ArrayList<>();
                final List<SubItem> logs = new ArrayList<>();
                final List<SubItem> temps = new ArrayList<>();
                final List<SubItem> residuals = new ArrayList<>();
                // The Android folder is left out of the walk; its data subfolders are handled by
                // the leftover check below.
                walk(root, new File(root, "Android"), apks, logs, temps);
                File[] dataDirs = new File(root, "Android/data").listFiles();
                if (dataDirs != null) {
                    for (File dir : dataDirs) {
                        // A folder under Android/data whose name matches no installed package
                        // counts as left behind, and its size is summed through all its
                        // subfolders.
                        if (dir.isDirectory() && !installed.contains(dir.getName())) {
                            SubItem row = fileRow(6, dir);
                            row.size = folderSize(dir);
                            residuals.add(row);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list adds no group, so a group only appears when something of
                        // its kind was found.
                        addGroup(3, R.string.junk_group_apk, apks);
                        addGroup(4, R.string.junk_group_log, logs);
                        addGroup(5, R.string.junk_group_temp, temps);
                        addGroup(6, R.string.junk_group_residual, residuals);
                        // Reports the storage walk as one of the two finished scans.
                        scanDone();
                    }
                });
            }
        }).start();
    }

    private void walk(File dir, File skip, List<SubItem> apks, List<SubItem> logs, List<SubItem> temps) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that cannot be read, which quietly ends that branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension checks ignore case, so "Setup.APK" matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!file.equals(skip)) {
                    walk(file, skip, apks, logs, temps);
                }
            } else if (name.endsWith(".apk")) {
                SubItem row = fileRow(3, file);
                PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                // Keeps the package name when the archive can be parsed, and null otherwise.
                row.packageName = info != null ? info.packageName : null;
                apks.add(row);
            } else if (name.endsWith(".log")) {
                logs.add(fileRow(4, file));
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                temps.add(fileRow(5, file));
            }
        }
    }

    private static SubItem fileRow(int type, File file) {
        SubItem row = new SubItem(type);
        row.name = file.getName();
        row.path = file.getAbsolutePath();
        row.size = file.length();
        row.updateName();
        return row;
    }

    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses through subfolders; a folder that cannot be listed adds 0.
                size += file.isDirectory() ? folderSize(file) : file.length();
            }
        }
        return size;
    }

    private String appLabel(String packageName) {
        try {
            return getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
            // Falls back to the package name when the label cannot be loaded.
            return packageName;
        }
    }

    private void addGroup(int level, int titleId, List<SubItem> rows) {
        if (rows.isEmpty()) {
            return;
        }
        ExpandableHeaderItem header = new ExpandableHeaderItem(level);
        header.name = getString(titleId);
        header.mode = 1;
        // type 0 marks the header as fully checked, the same value onSubItemClick sets when every
        // row is checked.
        header.type = 0;
        header.subItems = new ArrayList<>(rows);
        // Sorts a copy by SubItem's own ordering, so the caller's list keeps its order.
        Collections.sort(header.subItems);
        for (SubItem row : header.subItems) {
            // Each row gets this header as its parent and adds its size to the header's total.
            row.setParent(header);
            header.size += row.size;
        }
        headerItems.add(header);
    }

    private void scanDone() {
        // The scans can finish in either order; only the second call gets past this check.
        if (--pendingScans > 0) {
            return;
        }
        // The groups from the walk are set aside so the cache group, if there is one, comes first,
        // followed by the others in their original order.
        ArrayList<ExpandableHeaderItem> others = new ArrayList<>(headerItems);
        headerItems.clear();
        addGroup(1, R.string.junk_group_cache, cacheRows);
        headerItems.addAll(others);
        adapter.updateDataSet(headerItems);
        onSelectionChanged();
    }

    @Override
    public ArrayList<ExpandableHeaderItem> getHeaderItems() {
        return headerItems;
    }

    /**
     * Size of what is checked: single cache files in app rows, whole rows elsewhere. With onlyGone,
     * only what no longer exists on disk counts.
     */
    private long selectedSize(boolean onlyGone) {
        long total = 0;
        for (ExpandableHeaderItem header : headerItems) {
            for (SubItem row : header.subItems) {
                if (row.type == 1) {
                    for (CacheItem item : row.items) {
                        // Cache rows count file by file: a row with 2 MB checked and 1 MB
                        // unchecked adds 2 MB. With onlyGone set, a file still on disk adds
                        // nothing.
                        total += item.selected && !(onlyGone && new File(item.path).exists()) ? item.size : 0;
                    }
                } else if (row.selectState == 0 && !(onlyGone && new File(row.path).exists())) {
                    total += row.size;
                }
            }
        }
        return total;
    }

    public void onSelectionChanged() {
        long selected = selectedSize(false);
        totalView.setText(getString(R.string.junk_selected, Formatter.formatShortFileSize(this, selected)));
        // Cleaning is offered only when more than 0 bytes are checked.
        cleanButton.setEnabled(selected > 0);
    }

    @Override
    public void onHeaderClick(int position) {
        ExpandableHeaderItem header = (ExpandableHeaderItem) adapter.getItem(position);
        // Sets every row and cache file under the header to match its type: 0 checks all of them,
        // any other value unchecks all. The header's own type is left unchanged here.
        boolean selected = header.type == 0;
        for (SubItem row : header.subItems) {
            row.selectState = selected ? 0 : 1;
            for (CacheItem item : row.items) {
                item.selected = selected;
            }
        }
        adapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    @Override
    public void onSubItemClick(int type) {
        for (ExpandableHeaderItem header : headerItems) {
            boolean all = true;
            boolean none = true;
            for (SubItem row : header.subItems) {
                all &= row.selectState == 0;
                none &= row.selectState == 1;
            }
            // Recomputes each header's type from its rows: 0 when all are checked, 1 when none
            // are, 2 when mixed. A header with no rows counts as fully checked.
            header.type = all ? 0 : none ? 1 : 2;
        }
        adapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    private void clean() {
        // Disabled first so a second press cannot start another clean while this one runs.
        cleanButton.setEnabled(false);
        final Runnable job = new CacheCleaner.DeleteSelectedTask(cleaner, this);
        cleaner.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                job.run();
                // Measured after the job, this counts only checked entries that no longer exist on
                // disk, so the figure is what actually disappeared.
                final long cleaned = selectedSize(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigManager config = ConfigManager.getInstance();
                        // Adds the amount to the running "junk_save" total kept by ConfigManager.
                        config.putLong("junk_save", config.getLong("junk_save") + cleaned);
                        // The list is emptied rather than scanned again; a new scan needs the
                        // screen to be opened again.
                        headerItems.clear();
                        adapter.updateDataSet(headerItems);
                        totalView.setText(getString(R.string.junk_cleaned, Formatter.formatShortFileSize(JunkScanSDKActivity.this, cleaned)));
                    }
                });
            }
        });
        cleaner.worker.start();
    }
}
