package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Device facts for the cloud scan. */
public class DeviceUtil {

    /** Records when the last cloud scan came back. */
    public static void markScanned(Context context) {
        ConfigStore.putLong(context, "last_scan_time", System.currentTimeMillis());
    }

    /** The Android id, or null when the device has none. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The code keeps this text hidden: it is handed back as it came. */
    public static String decode(String text) {
        return text;
    }

    /** The named device fields that this device can tell; unknown names are skipped. */
    public static List<ExtraField> getExtraFields(Context context, String[] names) {
        List<ExtraField> fields = new ArrayList<>();
        for (String name : names) {
            String key = name.trim();
            Object value = null;
            if ("brand".equals(key)) {
                value = Build.BRAND;
            } else if ("manufacturer".equals(key)) {
                value = Build.MANUFACTURER;
            } else if ("device".equals(key)) {
                value = Build.DEVICE;
            } else if ("sdk_int".equals(key)) {
                value = Build.VERSION.SDK_INT;
            } else if ("device_id".equals(key)) {
                value = getDeviceId(context);
            }
            if (value != null) {
                fields.add(new ExtraField(key, value));
            }
        }
        return fields;
    }
}
