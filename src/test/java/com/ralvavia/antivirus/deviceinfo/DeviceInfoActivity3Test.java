/*
 * Tests DeviceInfoActivity3, whose container holds seven section views and whose toolbar title
 * follows the section scrolled under it. texts walks a view tree depth-first and collects the text
 * of every TextView, so the tests can look for strings without knowing the layout. The tests cover
 * three things: the scroll-linked title, power rows that need the camera permission granted after
 * launch, and a charging row driven by battery broadcasts. The last test ends by destroying the
 * activity after its receiver has already been removed.
 */
package com.ralvavia.antivirus.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.view.FlexibleScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivity3Test {

    private static ActivityController<DeviceInfoActivity3> start() {
        return Robolectric.buildActivity(DeviceInfoActivity3.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity3.class)).setup();
    }

    /**
     * texts appends to out and returns it, so a call can start from a fresh list inline; a
     * TextView subclass such as a button counts as text too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void showsSectionsAndTitleFollowsScroll() {
        DeviceInfoActivity3 activity = start().get();
        LinearLayout container = activity.findViewById(R.id.container);
        assertEquals(7, container.getChildCount());
        List<String> shown = texts(container, new ArrayList<String>());
        assertTrue(shown.contains(activity.getString(R.string.section_battery)));
        assertTrue(shown.contains(android.os.Build.MODEL));
        // No battery broadcast has been sent yet, so the charging row falls back to not charging.
        assertTrue(shown.contains(activity.getString(R.string.not_charging)));
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.defaultTitle, title.getText().toString());

        FlexibleScrollView scroll = activity.findViewById(R.id.toolbar_layout_scroll_view);
        // headerOffset plus one pixel puts the section's top just past the point where the title
        // switches to it; scrolling back to 0 restores the default title.
        scroll.scrollTo(0, activity.storageInfoSection.rootView.getTop() + (int) activity.headerOffset + 1);
        assertEquals(activity.getString(R.string.section_storage), title.getText().toString());
        scroll.scrollTo(0, activity.cpuInfoSection.rootView.getTop() + (int) activity.headerOffset + 1);
        assertEquals(activity.getString(R.string.section_cpu), title.getText().toString());
        scroll.scrollTo(0, 0);
        assertEquals(activity.defaultTitle, title.getText().toString());
    }

    @Test
    public void powerRowsAppearWhenCameraGrantedLater() {
        DeviceInfoActivity3 activity = start().get();
        // The camera permission is requested with code 123 at launch, and the power section lacks
        // the capacity rows until it is granted.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        List<String> before = texts(activity.powerInfoSection.rootView, new ArrayList<String>());
        assertTrue(!before.contains(activity.getString(R.string.typical_battery_capacity)));

        // The permission is granted first so that any check made inside the callback sees it as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        List<String> after = texts(activity.powerInfoSection.rootView, new ArrayList<String>());
        assertTrue(after.contains(activity.getString(R.string.typical_battery_capacity)));
        assertTrue(after.contains(activity.getString(R.string.average_battery_capacity)));
    }

    @Test
    public void chargingRowFollowsBatteryBroadcasts() {
        ActivityController<DeviceInfoActivity3> controller = start();
        DeviceInfoActivity3 activity = controller.get();
        View battery = activity.batteryInfoSection.rootView;

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Broadcasts reach the receiver only once the main looper runs.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(texts(battery, new ArrayList<String>()).contains(activity.getString(R.string.usb_charging)));

        // Plugged into AC but not charging reads as not charging.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(texts(battery, new ArrayList<String>()).contains(activity.getString(R.string.not_charging)));

        // A receiver that is already gone must not make onDestroy throw.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof DeviceInfoActivity3.BatteryReceiver) {
                // Only receivers of type BatteryReceiver are removed here, so destroy below must
                // get through unregistering one that is already gone.
                activity.unregisterReceiver(receiver);
            }
        }
        controller.pause().stop().destroy();
    }
}
