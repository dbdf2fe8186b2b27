/*
 * Checks ForgotPasswordActivity against a stored recovery email. An empty entry and a different
 * address both give the failure toast and leave the screen open. The matching address opens
 * CreatePwdActivity and finishes the screen. It also checks that the root background has been
 * replaced by a much smaller bitmap by the time the view has drawn.
 */
package com.ralvavia.antivirus.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Test
    public void onlyTheStoredEmailLeadsToANewPattern() {
        ConfigManager.getInstance().putString("applock_email", "me@example.com");
        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        ForgotPasswordActivity activity = controller.get();
        EditText input = (EditText) activity.findViewById(R.id.email_input);
        String fail = activity.getString(R.string.applock_forgot_pwd_fail);
        // Idling lets the pre-draw step run before the background is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(R.id.root_layout);
        // The pre-draw step swaps bg_lock for its blurred, scaled-down copy.
        assertTrue(((BitmapDrawable) root.getBackground()).getBitmap().getWidth() < root.getWidth() / 4);

        // With the input left empty, submitting fails.
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(fail, ShadowToast.getTextOfLatestToast());

        // Resetting the toasts makes sure the next assertion sees a new failure toast, not the one
        // from the empty submit.
        ShadowToast.reset();
        input.setText("other@example.com");
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        // A non-matching address starts nothing and keeps the screen open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        input.setText("me@example.com");
        activity.findViewById(R.id.submit_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePwdActivity.class.getName(), next.getComponent().getClassName());
        // Only the exact stored address opens the password screen and closes this one.
        assertTrue(activity.isFinishing());
    }
}
