/*
 * Walks the system's list of running processes, skips this app, and merges the processes of each
 * package into one BatteryItem with their summed memory. Each app's share of the total is then
 * stored as a percentage. stop takes such a list, asks the system to kill each package's
 * background processes, and reports the memory figures recorded when the list was loaded.
 */
package com.ralvavia.antivirus.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BatteryItem;

/** The running apps other than this one, with the memory their processes hold, and stopping them. */
public final class RunningApps {

    public static List<BatteryItem> load(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, BatteryItem> apps = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        long total = 0;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process with no package list falls back to its process name cut at the first
                // colon, so "a.b:remote" counts under "a.b".
                String packageName = process.pkgList != null && process.pkgList.length > 0
                        ? process.pkgList[0] : process.processName.split(":")[0];
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                BatteryItem app = apps.get(packageName);
                // The first process of a package creates its entry, and the LinkedHashMap keeps
                // apps in the order they were first seen.
                if (app == null) {
                    try {
                        app = new BatteryItem();
                        app.name = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package the package manager cannot resolve is dropped along with this
                        // process, and its memory never enters the total.
                        continue;
                    }
                    app.packageName = packageName;
                    apps.put(packageName, app);
                }
                long memory = processMemory(am, process.pid);
                app.memory += memory;
                total += memory;
            }
        }
        for (BatteryItem app : apps.values()) {
            // Each share is a percent of all counted memory: 30 MB out of 120 MB gives 25.0. When
            // nothing was counted, every share is 0.
            app.powerUsage = total > 0 ? app.memory * 100.0 / total : 0;
        }
        return new ArrayList<>(apps.values());
    }

    /** The process's proportional set size in bytes; 0 when the system does not tell. */
    private static long processMemory(ActivityManager am, int pid) {
        Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{pid});
        // getTotalPss reports kilobytes, hence the factor of 1024.
        return info != null && info.length > 0 && info[0] != null ? info[0].getTotalPss() * 1024L : 0;
    }

    /** Asks the system to stop each app's background processes; returns the memory they held. */
    public static long stop(Context context, List<BatteryItem> apps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long freed = 0;
        for (BatteryItem app : apps) {
            am.killBackgroundProcesses(app.packageName);
            // freed sums the load-time figures; it is not measured again after the kill.
            freed += app.memory;
        }
        return freed;
    }
}
