/*
 * Exercises ApplockMainActivity with three launcher apps installed before each test. open loads
 * the app list through LoadAppListService, then waits out the loading view. The tests cover
 * lock-first ordering and per-row toggling, the enable flow through CreatePwdActivity, and how the
 * lock switch follows the accessibility setting across pause and resume. They also cover the
 * dialog that sends the user to the accessibility settings when it is off.
 */
package com.ralvavia.antivirus.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.service.LoadAppListService;
import com.ralvavia.antivirus.applock.view.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.ConfigManager;
import unnamed.LockManager;

@RunWith(RobolectricTestRunner.class)
public class ApplockMainActivityTest {
    /**
     * The controller is kept so that tests can pause and resume the activity, which makes it
     * re-read the accessibility and lock state.
     */
    private ActivityController<ApplockMainActivity> controller;
    private ApplockMainActivity activity;

    @Before
    public void setUp() {
        AppLockTesting.installApp("com.example.notes", "Notes");
        AppLockTesting.installApp("com.whatsapp", "WhatsApp");
        AppLockTesting.installApp("com.example.bank", "Bank");
    }

    /**
     * Runs the service's start command synchronously, then builds the activity and polls for up to
     * 200 rounds of 20 ms, idling the main looper each time, until the loading layout stops being
     * visible.
     */
    private void open() throws InterruptedException {
        Robolectric.buildService(LoadAppListService.class).create().startCommand(0, 1);
        controller = Robolectric.buildActivity(ApplockMainActivity.class).setup();
        activity = controller.get();
        View loading = activity.findViewById(R.id.x_loading_layout);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle flushes any work posted just as loading ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.x_text_lock_count)).getText().toString();
    }

    /**
     * Sends a real DOWN and then an UP 50 ms later at (5, 5) inside the view, then advances the
     * looper 500 ms so that delayed work triggered by the press runs.
     */
    private void pressEnable() {
        View enable = activity.findViewById(R.id.inc_enable);
        long t = SystemClock.uptimeMillis();
        enable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        enable.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void listShowsLockedAppsFirstAndARowTogglesItsLock() throws Exception {
        open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.x_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Only one of the three apps counts as locked before anything is touched, and it is sorted
        // to the top; the test expects the other two in the order Bank then Notes.
        assertEquals("1", count());
        assertTrue(((TextView) activity.findViewById(R.id.x_text_lock_summary)).getText().toString().startsWith("1 "));
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lock_app_name)).getText().toString();
        }
        assertEquals("WhatsApp", names[0]);
        assertEquals("Bank", names[1]);
        assertEquals("Notes", names[2]);

        // Notes sits at position 2, and toggling its switch raises the count to 2.
        SwitchCompat notes = (SwitchCompat) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lock_app_switch);
        notes.performClick();
        assertEquals("2", count());
        assertTrue(LockManager.isLocked("com.example.notes"));
        // The row at position 2 is still Notes after it was locked, and tapping the row itself
        // unlocks it again.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("1", count());
        assertFalse(LockManager.isLocked("com.example.notes"));
    }

    @Test
    public void enableSetsThePasswordLocksTheChosenAppsAndFollowsAccessibility() throws Exception {
        // Accessibility is on before opening, so no accessibility dialog gets in the way of the
        // enable press.
        AppLockTesting.setAccessibility(true);
        open();
        pressEnable();
        // The enable press starts CreatePwdActivity for a result, and that activity is then built
        // from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreatePwdActivity.class.getName(), request.intent.getComponent().getClassName());

        CreatePwdActivity create = Robolectric.buildActivity(CreatePwdActivity.class, request.intent).setup().get();
        PatternView pad = (PatternView) create.findViewById(R.id.lock_patternview);
        // The same four-cell pattern is drawn twice: the first draw is the entry and the second is
        // the confirmation.
        AppLockTesting.draw(pad, 0, 3, 6, 7);
        AppLockTesting.draw(pad, 0, 3, 6, 7);
        Dialog done = ShadowDialog.getLatestDialog();
        ((EditText) done.findViewById(R.id.password_success_email)).setText("me@example.com");
        done.findViewById(R.id.password_success_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(create.isFinishing());

        // Even though the result is RESULT_CANCELED with no data, the resume that follows shows
        // the lock as set up.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        SwitchCompat lockSwitch = (SwitchCompat) activity.findViewById(R.id.x_lock_switch);
        assertEquals(View.VISIBLE, lockSwitch.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.inc_enable).getVisibility());
        assertTrue(lockSwitch.isChecked());
        // The app that was locked from the start stays locked, and Bank, which was never chosen,
        // does not.
        assertTrue(LockManager.isLocked("com.whatsapp"));
        assertFalse(LockManager.isLocked("com.example.bank"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.x_linear_layout_lock).getVisibility());

        activity.findViewById(R.id.x_linear_layout_lock).performClick();
        assertEquals(LockSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Accessibility switched off elsewhere: the lock reads off on return.
        AppLockTesting.setAccessibility(false);
        // The resume re-checks accessibility; with it off, the switch is unchecked and
        // app_lock_state is stored as false.
        controller.pause().resume();
        assertFalse(lockSwitch.isChecked());
        assertFalse(ConfigManager.getInstance().getBoolean("app_lock_state", true));

        // Turning it on asks for accessibility first; back from the settings with it on, it is on.
        lockSwitch.performClick();
        // Turning the switch on with accessibility off shows a dialog first, and its confirm
        // button opens the system accessibility settings.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.lock_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        AppLockTesting.setAccessibility(true);
        // Coming back with accessibility on checks the switch and stores true.
        controller.pause().resume();
        assertTrue(lockSwitch.isChecked());
        assertTrue(ConfigManager.getInstance().getBoolean("app_lock_state", false));

        // Switching off while accessibility is on stores false and hides the lock-settings row.
        lockSwitch.performClick();
        assertFalse(ConfigManager.getInstance().getBoolean("app_lock_state", true));
        assertEquals(View.GONE, activity.findViewById(R.id.x_linear_layout_lock).getVisibility());
    }

    @Test
    public void withoutAccessibilityTheDialogLeadsToTheSettingsAndNoPasswordIsSet() throws Exception {
        // app_lock_state is stored as on while accessibility was never enabled, so the activity
        // meets an inconsistent state as soon as it opens.
        ConfigManager.getInstance().putBoolean("app_lock_state", true);
        open();
        // Left on while accessibility went off: the dialog shows at once and the state is cleared.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Cancelling the dialog clears the stored lock state.
        first.findViewById(R.id.lock_dialog_cancel).performClick();
        assertFalse(ConfigManager.getInstance().getBoolean("app_lock_state", true));

        pressEnable();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The enable press shows a new dialog rather than reopening the first one.
        assertTrue(ask != first && ask.isShowing());
        ask.findViewById(R.id.lock_dialog_confirm).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", settings.getAction());
        // The guide toast is formatted with the accessibility label.
        assertEquals(activity.getString(R.string.applock_accessibility_guide, activity.getString(R.string.applock_accessibility_label)),
                ShadowToast.getTextOfLatestToast());

        // Coming back from the settings with accessibility still off shows the failure toast and
        // starts no password screen.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.x_applock_set_a_password_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
