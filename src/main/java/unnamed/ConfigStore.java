/*
 * Static typed access to one private preferences file, kept apart from the app's own "config"
 * file; every caller passes a Context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The cloud-scan SDK's settings, in the preferences file lorlebex_cloudscan_sdk_shared_pref. */
public class ConfigStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lorlebex_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        // Each write uses apply(), so it reaches disk in the background but reads see it at once.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is unset.
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
