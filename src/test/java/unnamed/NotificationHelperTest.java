/*
 * Exercises NotificationHelper's two notifications through NotificationToggleActivity: the main
 * one with id 3154 and the toggle bar with id 3155. The first test checks the following: the main
 * notification is posted only once the switch is on, it is ongoing, its buttons open the boost,
 * junk, torch, cooler and toggle screens, its icon updates, and it is reposted at app start only
 * when KEY_OPEN is stored as true. The second test turns on each toggle, checks the bar's buttons
 * and its Wi-Fi and Bluetooth switches, and expects the bar to go when the last toggle is off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvavia.antivirus.appmanager.AppManagerActivity;
import com.ralvavia.antivirus.boost.activity.BTActivity;
import com.ralvavia.antivirus.cooler.activity.CoolerTransferActivity;
import com.ralvavia.antivirus.junk.activity.JTActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.NotificationToggleActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.ScreenPermissionActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.TorchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private Application app;
    private ShadowNotificationManager notifications;
    private NotificationToggleActivity toggles;

    @Before
    public void setUp() {
        // These static fields would otherwise carry over from an earlier test run in the same
        // process and leave a notification set up before the test begins.
        NotificationHelper.mainNotification = null;
        NotificationHelper.mainNotificationManager = null;
        NotificationHelper.secondaryNotification = null;
        NotificationHelper.secondaryNotificationManager = null;
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        toggles = Robolectric.buildActivity(NotificationToggleActivity.class).setup().get();
    }

    private View shown(int id) {
        Notification notification = notifications.getNotification(id);
        // Rebuilds the posted RemoteViews into real views with apply, so visibility, drawables and
        // click handlers can be inspected. It returns null when nothing is posted under that id.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    private String click(View view, int id) {
        assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        view.findViewById(id).performClick();
        // Idling the main looper lets the click's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Returns the component class for explicit intents and the action for implicit ones, so
        // this app's screens and system screens are compared the same way.
        return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    private void toggle(String key) {
        LinearLayout list = (LinearLayout) toggles.findViewById(R.id.toggle_list);
        // Toggle rows are found by their tag, which is the setting key string.
        list.findViewWithTag(key).performClick();
    }

    @Test
    public void mainNotificationFromTheSwitchAndAtStart() {
        NotificationHelper.updateMainIcon(true);
        // Before the switch has been turned on, an icon update posts nothing.
        assertNull(notifications.getNotification(3154));

        toggles.findViewById(R.id.toggle_notification_switch).performClick();
        View main = shown(3154);
        // The main notification must carry FLAG_ONGOING_EVENT.
        assertTrue((notifications.getNotification(3154).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Turning on the switch alone posts no toggle bar.
        assertNull(notifications.getNotification(3155));
        assertEquals(BTActivity.class.getName(), click(main, R.id.btn_notification_start));
        assertEquals(JTActivity.class.getName(), click(main, R.id.buttonNotificationJunk));
        assertEquals(TorchActivity.class.getName(), click(main, R.id.btn_home_utils_torch));
        assertEquals(CoolerTransferActivity.class.getName(), click(main, R.id.btn_cooler));
        assertEquals(NotificationToggleActivity.class.getName(), click(main, R.id.btn_notification_toggle));

        NotificationHelper.updateMainIcon(true);
        ImageView icon = (ImageView) shown(3154).findViewById(R.id.imageNotificationMainIcon);
        // Updating with true shows the boost-on icon; getCreatedFromResId tells which drawable
        // resource the RemoteViews set.
        assertEquals(R.drawable.ic_stat_notify_boost_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Without the toggle notification the Bluetooth icon update is a no-op.
        NotificationHelper.updateBluetoothIcon(true);
        assertNull(notifications.getNotification(3155));

        // Off: removed, and not posted again when the app starts.
        toggles.findViewById(R.id.toggle_notification_switch).performClick();
        // Turning the switch off removes every notification, and a later icon update does not
        // bring the main one back.
        assertEquals(0, notifications.size());
        NotificationHelper.updateMainIcon(false);
        assertEquals(0, notifications.size());
        // onCreate reruns app start-up. With KEY_OPEN not stored as true nothing is posted; once
        // it is true, the main notification returns.
        app.onCreate();
        assertEquals(0, notifications.size());
        ConfigManager.getInstance().putBoolean(NotificationToggleActivity.KEY_OPEN, true);
        app.onCreate();
        assertNotNull(notifications.getNotification(3154));
    }

    @Test
    public void toggleNotificationButtons() {
        toggles.findViewById(R.id.toggle_notification_switch).performClick();
        toggle("com.ralvavia.antivirus.notification_wifi");
        toggle("com.good.notification_bluetooth");
        toggle("com.ralvavia.antivirus.notification_clock");
        toggle("com.ralvavia.antivirus.notification_data");
        toggle("com.ralvavia.antivirus.notification_apps");
        toggle("com.ralvavia.antivirus.notification_camera");
        toggle("com.ralvavia.antivirus.notification_screenshot");
        // The count tracks how many toggles are on: 7 here, and 0 below once all are turned off.
        assertEquals(7, ConfigManager.getInstance().getInt("screen_shot_number", 0));
        View bar = shown(3155);
        // The calendar and browser entries were never turned on, so their views are hidden.
        assertEquals(View.GONE, bar.findViewById(R.id.imageNotificationCalendar).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.imageNotificationBrowser).getVisibility());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(bar, R.id.imageNotificationClock));
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, click(bar, R.id.imageNotificationData));
        assertEquals(AppManagerActivity.class.getName(), click(bar, R.id.imageNotification_Apps));
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, click(bar, R.id.imageNotificationCamera));
        assertEquals(ScreenPermissionActivity.class.getName(), click(bar, R.id.imageNotificationScreenShot));

        // Wi-Fi and Bluetooth switch and their icons follow.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the click must turn it on, and the rebuilt bar must then show the
        // on icon.
        wifi.setWifiEnabled(false);
        click(bar, R.id.imageNotificationWifi);
        assertTrue(wifi.isWifiEnabled());
        ImageView wifiIcon = (ImageView) shown(3155).findViewById(R.id.imageNotificationWifiIcon);
        assertEquals(R.drawable.ic_stat_wifi_on, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
        // Bluetooth's starting state is read rather than set, so the check holds whichever way the
        // click flips it.
        boolean bluetoothWasOn = BluetoothHelper.isBluetoothEnabled();
        click(bar, R.id.imageNotificationBluetooth);
        assertEquals(!bluetoothWasOn, BluetoothHelper.isBluetoothEnabled());
        ImageView btIcon = (ImageView) shown(3155).findViewById(R.id.imageNotificationBluetoothIcon);
        // The icon follows the new state: off if Bluetooth was on before the click, on if it was
        // off.
        assertEquals(bluetoothWasOn ? R.drawable.ic_stat_bluetooth_off : R.drawable.ic_stat_bluetooth_on,
                shadowOf(btIcon.getDrawable()).getCreatedFromResId());

        // The last toggle off removes the toggle notification; the main one stays.
        for (String key : new String[]{"com.ralvavia.antivirus.notification_wifi", "com.good.notification_bluetooth",
                "com.ralvavia.antivirus.notification_clock", "com.ralvavia.antivirus.notification_data",
                "com.ralvavia.antivirus.notification_apps", "com.ralvavia.antivirus.notification_camera",
                "com.ralvavia.antivirus.notification_screenshot"}) {
            toggle(key);
        }
        // The default of -1 shows that a stored 0 is being read, not a missing value.
        assertEquals(0, ConfigManager.getInstance().getInt("screen_shot_number", -1));
        assertNull(notifications.getNotification(3155));
        assertNotNull(notifications.getNotification(3154));
        NotificationHelper.updateWifiIcon(true);
        // Once the bar is gone, an icon update does not post it again.
        assertNull(notifications.getNotification(3155));
    }
}
