/*
 * Tests BoostScanActivity and supplies runApps, which the battery and cooler tests also use to
 * fake running apps. runApps first adds a process for this app and one for a package that is not
 * installed. It then installs each given package with the label "App " plus its name and gives it
 * a process of its own. The test expects only the installed apps to be listed, unchecks one of two
 * and checks that boosting stops only the checked one.
 */
package com.ralvavia.antivirus.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostScanActivityTest {

    /** Installs each app and makes it, this app and one unknown process run. */
    public static ActivityManager runApps(String... packages) {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 100, new String[]{context.getPackageName()}));
        // A null package list and no install make this process one the list must skip.
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.unknown", 101, null));
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            info.applicationInfo.nonLocalizedLabel = "App " + packages[i];
            shadowOf(context.getPackageManager()).installPackage(info);
            // Each app gets its own pid starting at 200, clear of the two fixed ones.
            processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 200 + i, new String[]{packages[i]}));
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        return am;
    }

    @Test
    public void boostStopsTheCheckedApps() {
        ActivityManager am = runApps("com.example.a", "com.example.b");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BoostScanActivity.start(home);
        BoostScanActivity activity = Robolectric.buildActivity(BoostScanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.boost_list);
        // Two rows, because this app and the unknown process are not shown.
        assertEquals(2, list.getChildCount());
        assertTrue(((CheckBox) list.getChildAt(0)).getText().toString().startsWith("App com.example.a"));
        ((CheckBox) list.getChildAt(1)).setChecked(false);

        activity.findViewById(R.id.boost_button).performClick();
        // The shadow keeps only the last stopped package; b was unchecked, so a is the one
        // recorded.
        assertEquals("com.example.a", shadowOf(am).getBackgroundPackage());
        // The list is emptied after boosting, the unchecked row included.
        assertEquals(0, list.getChildCount());
        String summary = ((TextView) activity.findViewById(R.id.boost_summary)).getText().toString();
        assertTrue(summary, summary.startsWith("1 apps stopped"));
    }
}
