/*
 * Drives UnlockActivity under Robolectric, with a pattern stored in ConfigManager and a fake
 * "Bank" app installed in setUp, so each test starts from the same lock. open builds the launch
 * intent: the "lock_from" extra picks the flow, and only "lock_from_finish" targets the bank
 * package, while any other source points at this app's own package. The first test walks wrong
 * drawings to the forgot-password popup, then the back key, then the shared finish broadcast. The
 * second unlocks the app's own lock and follows it into the lock list.
 */
package com.ralvavia.antivirus.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.view.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    @Before
    public void setUp() {
        AppLockTesting.installApp("com.example.bank", "Bank");
        // The second test unlocks by drawing cells 0, 1, 2 and 4 against this stored value, so the
        // 0-1-2 and 0-1-2-5 drawings in the first test count as wrong.
        ConfigManager.getInstance().putString("applock_ped", "0124");
    }

    private static UnlockActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class);
        intent.putExtra("lock_package_name", from.equals("lock_from_finish") ? "com.example.bank" : "com.ralvavia.antivirus");
        intent.putExtra("lock_from", from);
        return Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
    }

    @Test
    public void wrongPatternsBringForgotPasswordAndBackLeavesToHome() {
        UnlockActivity activity = open("lock_from_finish");
        assertEquals("Bank", ((TextView) activity.findViewById(R.id.patternview_app_name)).getText().toString());
        PatternView pad = (PatternView) activity.findViewById(R.id.lockpatternview);

        AppLockTesting.draw(pad, 0, 1, 2);
        AppLockTesting.draw(pad, 0, 1, 2, 5);
        AppLockTesting.draw(pad, 0, 1, 2, 5);
        // After three wrong drawings the popup is still hidden; it shows on the fourth.
        assertFalse(activity.menuPopup.isShowing());
        AppLockTesting.draw(pad, 0, 1, 2, 5);
        assertTrue(activity.menuPopup.isShowing());
        activity.menuPopup.getContentView().findViewById(R.id.applock_forgot_pwd).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening forgot-password leaves this screen alive, unlike the back key below, which
        // finishes it.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Back sends the user to the launcher through a HOME-category intent instead of returning
        // to the locked app.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());

        UnlockActivity other = open("lock_from_finish");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("finish_unlock_this_app"));
        // The broadcast only reaches the second activity's receiver once the main looper runs its
        // queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void ownLockLeadsIntoTheLockList() {
        UnlockActivity activity = open("lock_from_lock_main_activity");
        AppLockTesting.draw((PatternView) activity.findViewById(R.id.lockpatternview), 0, 1, 2, 4);
        assertEquals(ApplockMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
