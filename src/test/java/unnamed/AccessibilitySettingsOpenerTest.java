/*
 * Checks what happens when the lock dialog is confirmed with an AccessibilitySettingsOpener as its
 * listener. It must open the system accessibility settings, show a toast with the guide text and
 * dismiss the dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessibilitySettingsOpenerTest {

    @Test
    public void confirmingTheLockDialogOpensTheSettingsWithTheGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As MainActivity does at startup: show, then set the listener.
        LockDialog dialog = new LockDialog(activity);
        dialog.show();
        // Because the listener is assigned after show(), the confirm click has to look the
        // listener up when it happens, not capture it while the dialog is being shown.
        dialog.listener = new AccessibilitySettingsOpener(new AppLockController(), activity);
        dialog.findViewById(R.id.lock_dialog_confirm).performClick();

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The toast text is the guide string formatted with the accessibility label string as its
        // argument.
        assertEquals(activity.getString(R.string.applock_accessibility_guide, activity.getString(R.string.applock_accessibility_label)),
                ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
