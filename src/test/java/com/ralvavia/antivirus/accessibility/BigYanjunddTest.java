/*
 * Drives the accessibility service BigYanjundd with window-state events naming the package in
 * front, and checks when it starts UnlockActivity for a locked package. One test walks the whole
 * flow: lock switched off, another app in front, the locked app, unlocking by drawing the stored
 * pattern, coming back, leaving and returning with and without an auto-lock delay, and the screen
 * going off with and without lock_auto_screen. ConfigManager and LockManager hold the settings, so
 * each step changes them first and then sends an event.
 */
package com.ralvavia.antivirus.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.activity.UnlockActivity;
import com.ralvavia.antivirus.applock.view.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigManager;
import unnamed.LockManager;

@RunWith(RobolectricTestRunner.class)
public class BigYanjunddTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fakes a foreground change: a TYPE_WINDOW_STATE_CHANGED event carrying the package, delivered
     * straight to the service.
     */
    private static void front(BigYanjundd service, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void lockedAppInFrontGetsTheLockScreenUntilUnlocked() {
        ConfigManager config = ConfigManager.getInstance();
        // The stored pattern; the pad below is drawn through cells 0, 1, 2 and 4 to match it.
        config.putString("applock_ped", "0124");
        LockManager.setLocked("com.example.bank", true);
        BigYanjundd service = Robolectric.buildService(BigYanjundd.class).create().get();

        front(service, "com.example.bank");
        // Nothing starts until app_lock_state is turned on.
        assertNull("lock is off", shadowOf(app).getNextStartedActivity());

        config.putBoolean("app_lock_state", true);
        // With the lock on, an unlocked app in front starts nothing but sends the
        // finish_unlock_this_app broadcast.
        front(service, "com.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("finish_unlock_this_app", shadowOf(app).getBroadcastIntents().get(0).getAction());

        front(service, "com.example.bank");
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.bank", lock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", lock.getStringExtra("lock_from"));
        // NEW_TASK is required because the service, not an activity, starts the unlock screen.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Robolectric does not run the started intent, so the unlock screen is built from it, and
        // the looper is idled so the pad gets its size.
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, lock).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PatternView pad = (PatternView) unlock.findViewById(R.id.lockpatternview);
        // Cells run row by row on a 3x3 grid; cell c is hit at the centre of column c%3 and row
        // c/3, so cell 4 is at (1.5w, 1.5h).
        float w = pad.getWidth() / 3f, h = pad.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        int[] cells = {0, 1, 2, 4};
        for (int i = 0; i < cells.length; i++) {
            // The first point is a down and the rest are moves, all with the same timestamp.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
        }
        // Lifting at cell 4's centre ends the pattern.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1.5f * w, 1.5f * h, 0));
        // A right pattern closes the screen and records the bank app under last_load_package_name.
        assertTrue(unlock.isFinishing());
        assertEquals("com.example.bank", config.getString("last_load_package_name", ""));

        // Back in the unlocked app: it stays open.
        front(service, "com.example.bank");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Left and opened again: locked again, unless within the auto-lock delay.
        front(service, "com.android.launcher");
        front(service, "com.example.bank");
        assertEquals(UnlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A 60 s delay: returning straight after leaving falls within it, so no lock screen.
        config.putLong("lock_apart_milliseconds", 60000L);
        front(service, "com.android.launcher");
        front(service, "com.example.bank");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen going off ends the pass only with lock_auto_screen set.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled before the next event.
        shadowOf(Looper.getMainLooper()).idle();
        front(service, "com.example.bank");
        assertNull(shadowOf(app).getNextStartedActivity());
        config.putBoolean("lock_auto_screen", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        front(service, "com.example.bank");
        assertEquals(UnlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
