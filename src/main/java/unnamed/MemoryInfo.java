/*
 * The constructor reads the current battery intent once and fills every field from it, so values
 * do not change after construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery facts from the sticky battery-changed broadcast; "unknown" and 0 when there is none.
 */
public class MemoryInfo {
    public String batteryType;
    public int level;
    /** Degrees Celsius. */
    public float temperature;
    /** Volts. */
    public float voltage;
    public String health;

    public MemoryInfo(Context context) {
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // battery intent, or null when there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        String unknown = context.getString(R.string.unknown);
        if (battery == null) {
            batteryType = unknown;
            health = unknown;
            return;
        }
        batteryType = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // A missing or empty technology string falls back to the localized unknown text.
        if (batteryType == null || batteryType.isEmpty()) {
            batteryType = unknown;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percentage with integer division. For example, level 90 on
        // scale 200 gives 45, and level 1 on scale 3 gives 33. A zero or negative scale gives 0.
        level = scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
        // The extra is in tenths of a degree: 315 becomes 31.5.
        temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        // The extra is in millivolts: 4200 becomes 4.2.
        voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
        switch (battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                health = context.getString(R.string.health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                health = context.getString(R.string.health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                health = context.getString(R.string.health_cold);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                health = context.getString(R.string.health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                health = context.getString(R.string.health_over_voltage);
                break;
            // Covers unspecified and failure health codes, a missing extra (read as 0) and any
            // other value.
            default:
                health = unknown;
        }
    }
}
