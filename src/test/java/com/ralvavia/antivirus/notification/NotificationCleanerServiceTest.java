/*
 * Drives the notification listener service under Robolectric. installApp registers a fake app with
 * a launcher activity. post sends a notification through NotificationManager and hands the same
 * StatusBarNotification to the service, and the tests then read what the service stored, cancelled
 * and showed. The first test turns the cleaner switch on through ConfigManager and checks the
 * stored row, the removed notification and the ongoing summary under id 200. The second turns the
 * switch off through the settings screen and checks that nothing is taken. Both rely on the shared
 * "notification_cleaner_switch_key" value being set before the service handles a post.
 */
package com.ralvavia.antivirus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.notification.activity.NotificationListActivity;
import com.ralvavia.antivirus.notification.activity.NotificationSettingsActivity;
import com.ralvavia.antivirus.notification.bean.NotificationInfoSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import unnamed.ConfigManager;
import unnamed.NotificationStore;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A test app with a launcher activity. */
    public static void installApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        // The launcher entry is packageName + ".Main" with a MAIN/LAUNCHER filter, so a launch
        // intent for the package resolves to it; the first test expects the stored intent to name
        // exactly this class.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The test app posts through the notification manager; the system hands it to the listener. */
    private StatusBarNotification post(NotificationCleanerService service, String packageName, int id, String title) {
        // Built on channel "chat" and posted under (packageName, id), so the manager holds a real
        // entry that the service can later cancel.
        Notification notification = new NotificationCompat.Builder(app, "chat").setSmallIcon(R.drawable.ic_more)
                .setContentTitle(title).setContentText("text of " + title).build();
        manager.notify(packageName, id, notification);
        // postTime is 1000 + id, so id 1 gives the 1001 that the first test expects in the stored
        // row; the uid is 10001.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, id, packageName, 10001, 0,
                notification, Process.myUserHandle(), null, 1000L + id);
        // The shadow's active list must hold the notification before onNotificationPosted runs,
        // because the tests then read getActiveNotifications to see whether the service removed
        // it.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    @Test
    public void interceptsWhileCleanerIsOnAndSummarises() throws Exception {
        installApp("com.example.chat");
        // The switch must be on before setupService, so that the post below is intercepted.
        ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", true);
        NotificationCleanerService service = Robolectric.setupService(NotificationCleanerService.class);
        post(service, "com.example.chat", 1, "Anna");

        // One post gives one stored row carrying package, title, text, postTime and a serialized
        // launch intent.
        List<NotificationInfoSave> rows = NotificationStore.load();
        assertEquals(1, rows.size());
        NotificationInfoSave row = rows.get(0);
        assertEquals("com.example.chat", row.packename);
        assertEquals("Anna", row.title);
        assertEquals("text of Anna", row.text);
        assertEquals(1001L, row.time);
        assertEquals("com.example.chat.Main", Intent.parseUri(row.serializeIntent, 0).getComponent().getClassName());
        // An empty active list shows the service cancelled the intercepted notification.
        assertEquals(0, service.getActiveNotifications().length);

        // The summary is an ongoing notification. Its RemoteViews are inflated into a throwaway
        // FrameLayout so the icon slot, counter and button can be inspected like normal views; for
        // one row the counter reads " 1", with a leading space.
        Notification summary = shadowOf(manager).getNotification(200);
        assertTrue((summary.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        FrameLayout parent = new FrameLayout(app);
        View shown = summary.contentView.apply(app, parent);
        assertNotNull(((ImageView) shown.findViewById(R.id.entry1)).getDrawable());
        assertEquals(" 1", ((TextView) shown.findViewById(R.id.entry_counter)).getText().toString());
        // Clicking the inflated button fires its pending intent, which starts the list activity.
        shown.findViewById(R.id.button_jumpto).performClick();
        assertEquals(NotificationListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The cleaner's own summary is never taken.
        StatusBarNotification ownSbn = new StatusBarNotification(app.getPackageName(), app.getPackageName(), 200, null,
                10000, 0, summary, Process.myUserHandle(), null, 2000L);
        // Posted under the app's own package and id 200, the summary comes back to the listener,
        // yet the store must still hold one row.
        service.onNotificationPosted(ownSbn);
        assertEquals(1, NotificationStore.load().size());
    }

    @Test
    public void switchedOffInSettingsInterceptsNothing() {
        // Starting with the switch on makes the settings screen show it checked, so the click
        // below turns it off.
        ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", true);
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // The list screen's general-settings entry produces the intent that opens the settings
        // activity, so the test reaches settings the way a user does.
        list.findViewById(R.id.notification_general_settings).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class, open).setup().get();
        assertNull(settings.getSupportActionBar());
        SwitchCompat cleanerSwitch = settings.findViewById(R.id.notification_cleaner_switch);
        assertTrue(cleanerSwitch.isChecked());
        cleanerSwitch.performClick();
        // Reading with default true makes the assertion fail unless the click actually wrote
        // false.
        assertFalse(ConfigManager.getInstance().getBoolean("notification_cleaner_switch_key", true));

        // With the switch off the post is left alone: nothing is stored, the notification stays
        // active, and no summary appears under id 200.
        NotificationCleanerService service = Robolectric.setupService(NotificationCleanerService.class);
        post(service, "com.example.chat", 2, "Ben");
        assertEquals(0, NotificationStore.load().size());
        assertEquals(1, service.getActiveNotifications().length);
        assertNull(shadowOf(manager).getNotification(200));
    }
}
