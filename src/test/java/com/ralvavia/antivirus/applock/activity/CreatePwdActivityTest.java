/*
 * Walks CreatePwdActivity through pattern entry and the email dialog. A pattern that is too short
 * is refused, a valid one has to be repeated, and a mismatched repeat stores nothing. A matching
 * repeat stores the pattern, and a valid email then turns the lock on and closes the screen.
 */
package com.ralvavia.antivirus.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.view.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class CreatePwdActivityTest {

    @Test
    public void patternDrawnTwiceIsStoredAndTheEmailTurnsTheLockOn() {
        CreatePwdActivity activity = Robolectric.buildActivity(CreatePwdActivity.class).setup().get();
        PatternView pad = (PatternView) activity.findViewById(R.id.lock_patternview);
        TextView message = (TextView) activity.findViewById(R.id.message_text);

        // Three cells are too few to be accepted as a pattern.
        AppLockTesting.draw(pad, 0, 1, 2);
        assertEquals(activity.getString(R.string.lib_pwd_short_to_repeal), message.getText().toString());

        // Four cells are accepted as the first entry, and the screen asks for a repeat.
        AppLockTesting.draw(pad, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.lib_pwd_repeal), message.getText().toString());
        // A repeat that differs shows the mismatch message and leaves applock_ped unset.
        AppLockTesting.draw(pad, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.lib_pwd_uniform_error), message.getText().toString());
        assertEquals("", ConfigManager.getInstance().getString("applock_ped", ""));

        // 0 -> 8 and 8 -> 6 pass over cells 4 and 7, which join the pattern.
        AppLockTesting.draw(pad, 0, 8, 6, 2);
        AppLockTesting.draw(pad, 0, 8, 6, 2);
        // The pattern is stored as its cell indices in the order they were passed: 0, 4, 8, 7, 6,
        // 2.
        assertEquals("048762", ConfigManager.getInstance().getString("applock_ped", ""));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText email = (EditText) dialog.findViewById(R.id.password_success_email);
        email.setText("not an address");
        // An entry that is not an address keeps the dialog open, and is_lock still reads true.
        dialog.findViewById(R.id.password_success_ok).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(ConfigManager.getInstance().getBoolean("is_lock", true));

        email.setText("me@example.com");
        dialog.findViewById(R.id.password_success_ok).performClick();
        // Idling lets the dismissal go through before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("me@example.com", ConfigManager.getInstance().getString("applock_email", ""));
        // The accepted email is stored, app_lock_state turns on, is_lock turns off, and the
        // activity finishes.
        assertTrue(ConfigManager.getInstance().getBoolean("app_lock_state", false));
        assertFalse(ConfigManager.getInstance().getBoolean("is_lock", true));
        assertTrue(activity.isFinishing());
    }
}
