/*
 * Stores one boolean per package name in a private preferences file, defaulting to unlocked.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the lock flag of each package. LockInfoLoader and the lock service read it.
 */
public class LockManager {
    private static final String PREFS_NAME = "app_lock_list";

    public LockManager(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setLocked(String packageName, boolean locked) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs(AppHolder.getContext()).edit().putBoolean(packageName, locked).apply();
    }

    public static boolean isLocked(String packageName) {
        // Packages that were never set read as false.
        return prefs(AppHolder.getContext()).getBoolean(packageName, false);
    }
}
