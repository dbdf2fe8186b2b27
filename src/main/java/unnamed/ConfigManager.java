/*
 * A single eager instance wraps typed reads and writes of one private preferences file, reached
 * through the application context on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvavia.antivirus.base.MyApplication;

/** App settings, kept in the shared preferences file "config". */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call, not cached here.
     */
    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Defaults to 0 when the key is unset.
     */
    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The stored value as text, whatever its type; "0" when the key is unset. */
    public String getValue(String key) {
        Object value = prefs().getAll().get(key);
        // An unset key and a stored 0 both give "0"; a stored true gives "true".
        return value == null ? "0" : String.valueOf(value);
    }
}
