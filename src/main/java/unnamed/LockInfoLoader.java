/*
 * preload() queries launcher activities, keeps one entry per package with its label, sorts by
 * label and stores the list in the shared static. LoadTask takes that stored list once, clearing
 * it so the next load queries again, or calls preload() itself when it is empty. It then copies
 * each entry with the current flag from LockManager and delivers the list through the callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.ralvavia.antivirus.applock.bean.CommLockInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launchable installed apps (this app left out) in the background, sorted by label, each
 * with its stored lock flag, and hands the list to the callback on the UI thread.
 */
public class LockInfoLoader {
    /**
     * The list LoadAppListService read last, used until a fresh one is read.
     */
    static volatile List<CommLockInfo> preloaded;

    private final Context context;
    private final LockListContract.Callback callback;
    /**
     * Public so the caller can create and execute the task.
     */
    public LoadTask task;

    public LockInfoLoader(Context context, LockListContract.Callback callback) {
        // Keeps the application context so a background task does not hold an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public static List<CommLockInfo> preload(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<CommLockInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // seen.add returns false for a package already listed, so an app with several launcher
            // activities appears once.
            if (packageName.equals(context.getPackageName()) || !seen.add(packageName)) {
                continue;
            }
            String label = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
            // The lock flag is false here; LoadTask fills in the stored flags.
            apps.add(new CommLockInfo(packageName, label, false));
        }
        // Collator orders labels by the current locale's rules instead of raw character codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<CommLockInfo>() {
            @Override
            public int compare(CommLockInfo o1, CommLockInfo o2) {
                return collator.compare(o1.getAppName(), o2.getAppName());
            }
        });
        preloaded = apps;
        return apps;
    }

    public class LoadTask extends AsyncTask<Void, Void, List<CommLockInfo>> {
        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
            List<CommLockInfo> apps = preloaded != null ? preloaded : preload(context);
            // Clearing after use makes a preloaded list serve at most one load.
            preloaded = null;
            List<CommLockInfo> result = new ArrayList<>();
            for (CommLockInfo app : apps) {
                // New objects are built, so the preloaded entries are left unchanged.
                result.add(new CommLockInfo(app.getPackageName(), app.getAppName(),
                        LockManager.isLocked(app.getPackageName())));
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> appList) {
            callback.onLockListLoaded(appList);
        }
    }
}
