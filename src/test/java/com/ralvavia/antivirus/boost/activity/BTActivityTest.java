/*
 * Checks that BTActivity, launched with no extras, starts BoostScanActivity and is already
 * finishing right after setup, so it acts only as a pass-through to the boost screen.
 */
package com.ralvavia.antivirus.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTActivityTest {
    @Test
    public void notificationShortcutOpensBoost() {
        BTActivity activity = Robolectric.buildActivity(BTActivity.class).setup().get();
        assertEquals(BoostScanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
