/*
 * Checks that BoostHelper reports memory use as the used share of total memory. It also checks
 * that the push boost notice setting reads as on until false is stored for it in ConfigManager.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoostHelperTest {

    @Test
    public void memoryPercentIsTheUsedShareAndThePushSettingDefaultsOn() {
        long total = MemoryUtils.getTotalMemory();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With a quarter of memory free, 75 percent is in use. The assertion also accepts 74 to
        // allow for the share being rounded down.
        info.availMem = total / 4;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryInfo(info);
        int percent = BoostHelper.getCurrentMemoryPercent();
        assertTrue(String.valueOf(percent), percent == 74 || percent == 75);

        assertTrue(BoostHelper.isPushBoostNotifyOpen());
        // Storing false under push_boost_notify_open turns the setting off, so the helper reads it
        // from that key.
        ConfigManager.getInstance().putBoolean("push_boost_notify_open", false);
        assertFalse(BoostHelper.isPushBoostNotifyOpen());
    }
}
