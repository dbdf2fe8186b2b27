/*
 * Reads the system list of enabled accessibility services and looks for this app's BigYanjundd
 * service in it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralvavia.antivirus.accessibility.BigYanjundd;

/**
 * Tells whether the app-lock accessibility service is switched on in the system settings.
 */
public class AccessChecker {
    public static boolean isAccessibilityEnabled(Context context) {
        // The setting holds flattened component names separated by colons; it is null or empty
        // when none are on.
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName own = new ComponentName(context, BigYanjundd.class);
        for (String service : services.split(":")) {
            // Comparing parsed ComponentNames matches both package and class. A malformed entry
            // parses to null and never matches.
            if (own.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
