/*
 * Reads the boost-notification switch from ConfigManager, defaulting to true, and reports used
 * memory as an integer percent of total, computed from megabyte counts.
 */
package unnamed;

import com.ralvavia.antivirus.base.MyApplication;

public final class BoostHelper {
  public static boolean isPushBoostNotifyOpen() {
    return ConfigManager.getInstance().getBoolean("push_boost_notify_open", true);

  }

  public static int getCurrentMemoryPercent() {
    int avail = (int) (MemoryUtils.getAvailableMemory(MyApplication.getContext()) / (1024 * 1024));
    int totalMemory = (int) (MemoryUtils.getTotalMemory() / (1024 * 1024));
    new StringBuilder("getCurrentMemoryPercent: avail: ").append(avail).append(", totalMemory: ").append(totalMemory);
    // The result truncates toward zero: 1536 MB free of 4096 MB gives 2560 / 4096 * 100 = 62.5,
    // which is returned as 62.
    return (int) ((1.0f * (totalMemory - avail)) / totalMemory * 100);
  }
}
