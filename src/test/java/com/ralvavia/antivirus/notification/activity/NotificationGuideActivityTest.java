/*
 * Tests the screen that asks for notification-listener access before the cleaner is switched on.
 * press simulates a tap with raw touch events, grantAccess writes the secure setting that lists
 * enabled listeners, and cleanerOn reads the shared switch key. The tests combine these with
 * activity lifecycle steps to cover three cases: access already granted, access granted on return
 * from system settings, and a launch from the tools menu where returning does nothing.
 */
package com.ralvavia.antivirus.notification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.notification.NotificationCleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.time.Duration;

import unnamed.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationGuideActivityTest {

    public static void press(View view) {
        // DOWN and UP share one down time and sit 50 ms apart at (5, 5), inside the view. The
        // one-second idle of the main looper then runs the click and anything the activity posts
        // with a delay.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void grantAccess(boolean granted) {
        // When granted, the flattened component of NotificationCleanerService is written, so the
        // service counts as an enabled listener.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(RuntimeEnvironment.getApplication(), NotificationCleanerService.class).flattenToString() : "");
    }

    private static boolean cleanerOn() {
        // With default false, the key reads as off until the activity writes true.
        return ConfigManager.getInstance().getBoolean("notification_cleaner_switch_key", false);
    }

    @Test
    public void buttonWithAccessTurnsCleanerOnAndOpensList() {
        grantAccess(true);
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        assertNull(guide.getSupportActionBar());
        press(guide.findViewById(R.id.notification_guide_button));
        assertTrue(cleanerOn());
        assertEquals(NotificationListActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutAccessOpensSettingsAndGoesOnOnlyWhenNotFromMenu() {
        grantAccess(false);
        ActivityController<NotificationGuideActivity> controller = Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        press(controller.get().findViewById(R.id.notification_guide_button));
        // Without access, the button sends the user to the system listener settings and leaves the
        // cleaner off.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertFalse(cleanerOn());
        grantAccess(true);
        // Pausing, stopping, restarting and resuming mimics the return from system settings. With
        // access now granted, the activity turns the cleaner on, asks once for a listener rebind,
        // opens the list and finishes.
        controller.pause().stop().restart().resume();
        assertTrue(cleanerOn());
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());
        assertEquals(NotificationListActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // Opened from the tools menu, granting access does not go on by itself.
        ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", false);
        // Both the key and the access are reset, so the second half starts like the first.
        grantAccess(false);
        // The "from" extra set to "menu_notification" marks a launch from the tools menu.
        Intent fromMenu = new Intent(RuntimeEnvironment.getApplication(), NotificationGuideActivity.class).putExtra("from", "menu_notification");
        controller = Robolectric.buildActivity(NotificationGuideActivity.class, fromMenu).setup();
        press(controller.get().findViewById(R.id.notification_guide_button));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        grantAccess(true);
        // After the same return, the menu launch leaves the cleaner off, starts nothing and stays
        // open.
        controller.pause().stop().restart().resume();
        assertFalse(cleanerOn());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }
}
