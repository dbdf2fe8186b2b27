package unnamed;

import android.app.Activity;

/**
 * Remembers which locked app was unlocked, so the lock service lets it stay open while it is in
 * front, and again within the auto-lock delay after it was unlocked.
 */
public class LockHelper {
    static String unlockedPackage;

    public LockHelper(Activity activity) {
    }

    public static void unlock(String packageName) {
        unlockedPackage = packageName;
    }

    /**
     * Called for each app that comes to the front: leaving the unlocked app ends its free pass.
     */
    public static void onForeground(String packageName) {
        if (!packageName.equals(unlockedPackage)) {
            unlockedPackage = null;
        }
    }

    /**
     * Ends every free pass: the unlocked app and the auto-lock delay.
     */
    public static void relock() {
        unlockedPackage = null;
        ConfigManager.getInstance().putLong("lock_curr_milliseconds", 0L);
    }

    public static boolean isUnlocked(String packageName) {
        if (packageName.equals(unlockedPackage)) {
            return true;
        }
        ConfigManager config = ConfigManager.getInstance();
        return packageName.equals(config.getString("last_load_package_name", ""))
                && System.currentTimeMillis() - config.getLong("lock_curr_milliseconds")
                < config.getLong("lock_apart_milliseconds");
    }
}
