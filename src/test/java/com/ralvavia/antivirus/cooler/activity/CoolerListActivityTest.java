/*
 * Checks CoolerListActivity: a sticky battery broadcast supplies the temperature, runApps supplies
 * one running app, and pressing the button stops that app and reports the count.
 */
package com.ralvavia.antivirus.cooler.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.boost.activity.BoostScanActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoolerListActivityTest {
    @Test
    public void showsTemperatureAndCoolingStopsTheApps() {
        ActivityManager am = BoostScanActivityTest.runApps("com.example.game");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CoolerListActivity.start(home);
        CoolerListActivity activity = Robolectric.buildActivity(CoolerListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("41.5 °C", ((TextView) activity.findViewById(R.id.cooler_temperature)).getText().toString());
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.cooler_list);
        assertEquals(1, list.getChildCount());

        // Stopping the one listed app empties the list and sets the summary line.
        activity.findViewById(R.id.cooler_button).performClick();
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(0, list.getChildCount());
        assertEquals("Cooled down: 1 apps stopped",
                ((TextView) activity.findViewById(R.id.cooler_summary)).getText().toString());
    }
}
