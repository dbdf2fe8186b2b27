/*
 * Covers BatteryListActivity. A sticky battery broadcast sets the level shown in the header, and
 * BoostScanActivityTest.runApps fills the running-app list. The floating button hides on scroll
 * and, when pressed, stops the listed apps. The activity is started through its static start
 * helper from a host activity, and the captured intent is used to build it.
 */
package com.ralvavia.antivirus.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.battery.view.BatteryElectricQuatityView;
import com.ralvavia.antivirus.boost.activity.BoostScanActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.DensityUtil;

@RunWith(RobolectricTestRunner.class)
public class BatteryListActivityTest {
    @Test
    public void listsAppsHidesButtonOnScrollStopsAppsAndCloses() {
        // The names run from com.example.appa to com.example.appl, 12 in all.
        String[] packages = new String[12];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = "com.example.app" + (char) ('a' + i);
        }
        ActivityManager am = BoostScanActivityTest.runApps(packages);
        // The broadcast is sticky, so the activity reads it at creation with no live sender; 30 of
        // 100 shows as "30%" and the gauge holds 0.7, that is 1 - 30/100.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BatteryListActivity.start(home);
        BatteryListActivity activity = Robolectric.buildActivity(BatteryListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("30%", ((TextView) activity.findViewById(R.id.battery_level)).getText().toString());
        assertEquals(0.7f, ((BatteryElectricQuatityView) activity.findViewById(R.id.battery_quantity)).getNowPercent(), 1e-4);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.battery_list);
        // Only the 12 installed apps are listed; this app's own process and the unknown one that
        // runApps adds are left out.
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollBy(0, 200);
        // The 500 ms idle lets the hide animation end: scrolling down pushes the button 100 dp
        // down, and scrolling back returns it to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(DensityUtil.dpToPx(100), activity.floatingView.getTranslationY(), 0.5f);
        list.scrollBy(0, -200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, activity.floatingView.getTranslationY(), 0.5f);

        activity.floatingView.performClick();
        // The shadow records the last package stopped, so after all 12 are stopped it holds the
        // last one, appl.
        assertEquals("com.example.appl", shadowOf(am).getBackgroundPackage());
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.battery_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
