package unnamed;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU and memory facts from /proc and the cpufreq sysfs files; 0 where a file is absent.
 */
public final class CpuInfo {
    private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /** The hardware or model name from /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuType() {
        for (String key : new String[]{"Hardware", "model name", "Processor"}) {
            String value = readField("/proc/cpuinfo", key);
            if (value != null) {
                return value;
            }
        }
        return Build.HARDWARE;
    }

    /** The frequency the hardware reports, in MHz. */
    public static int getCurrentFrequency() {
        return readKhz(CPUFREQ + "cpuinfo_cur_freq") / 1000;
    }

    /** The frequency the governor has set, in MHz. */
    public static int getFrequency() {
        return readKhz(CPUFREQ + "scaling_cur_freq") / 1000;
    }

    public static int getMaxFrequency() {
        return readKhz(CPUFREQ + "cpuinfo_max_freq") / 1000;
    }

    /** MemTotal from /proc/meminfo in GB, two decimals. */
    public static float getTotalMemoryGb() {
        String total = readField("/proc/meminfo", "MemTotal");
        if (total == null) {
            return 0;
        }
        try {
            long kb = Long.parseLong(total.replaceAll("[^0-9]", ""));
            return Math.round(kb / 1024f / 1024f * 100) / 100f;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int readKhz(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The value after "key :" on the first matching line, or null. */
    private static String readField(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
