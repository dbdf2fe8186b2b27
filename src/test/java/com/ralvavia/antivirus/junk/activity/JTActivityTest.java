/*
 * Runs JTActivity through its full lifecycle and checks that it does nothing but hand over to the
 * junk scan screen and then finish itself.
 */
package com.ralvavia.antivirus.junk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JTActivityTest {
    @Test
    public void notificationShortcutOpensJunkScan() {
        JTActivity activity = Robolectric.buildActivity(JTActivity.class).setup().get();
        // getNextStartedActivity returns the first intent the activity started, so the check also
        // proves the hand-over happens during setup and not later.
        assertEquals(JunkScanSDKActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
