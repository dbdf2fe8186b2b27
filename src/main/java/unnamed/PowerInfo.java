package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Battery capacity from the power-supply sysfs files, in µAh; 0 where a file is absent.
 */
public final class PowerInfo {
    private static final String SUPPLY = "/sys/class/power_supply/battery/";

    /** The design capacity's file. */
    public static String getTypicalCapacity() {
        return SUPPLY + "charge_full_design";
    }

    /** The file of the capacity the battery now holds when full. */
    public static String getAverageCapacity() {
        return SUPPLY + "charge_full";
    }

    public static float getValue(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Float.parseFloat(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
