/*
 * Tests that the boost notification switch on the settings screen writes the value BoostHelper
 * reads. The switch starts checked, and each click flips it, so BoostHelper.isPushBoostNotifyOpen
 * reports false after the first click and true again after the second.
 */
package com.ralvavia.antivirus.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BoostHelper;
import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    @Test
    public void boostNotificationSwitchWritesTheSettingTheAppReads() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainSettingActivity.class)).setup().get();
        SwitchCompat boost = activity.findViewById(R.id.setting_boost_notify);
        assertTrue(boost.isChecked());
        // The click must write the setting at once, because BoostHelper is read on the very next
        // line.
        boost.performClick();
        assertFalse(BoostHelper.isPushBoostNotifyOpen());
        boost.performClick();
        assertTrue(BoostHelper.isPushBoostNotifyOpen());
    }
}
