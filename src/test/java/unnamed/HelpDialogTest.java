/*
 * Checks that HelpDialog shows with a visible OK view and that clicking OK dismisses it.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {

    @Test
    public void showsHelpAndOkCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new HelpDialog(activity).show();
        // Dialog.show() returns nothing, so the shown dialog is read back from ShadowDialog, which
        // tracks the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.help_ok);
        // isShown also needs every ancestor visible and the view attached to a window, so this
        // confirms OK is really on screen.
        assertTrue(ok.isShown());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
