/*
 * Checks that CoolerTransferActivity, launched with no extras, hands over to CoolerListActivity
 * and is already finishing right after setup, so it acts only as a pass-through.
 */
package com.ralvavia.antivirus.cooler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolerTransferActivityTest {
    @Test
    public void notificationShortcutOpensCooler() {
        CoolerTransferActivity activity = Robolectric.buildActivity(CoolerTransferActivity.class).setup().get();
        assertEquals(CoolerListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
