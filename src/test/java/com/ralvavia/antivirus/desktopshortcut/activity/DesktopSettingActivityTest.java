/*
 * Checks DesktopSettingActivity's shortcut buttons: each click pins a shortcut through
 * ShortcutManager, and the pinned list keeps click order. The junk shortcut has the id "junk" and
 * opens JTActivity, while the torch shortcut takes its label from R.string.desktop_torch and opens
 * TorchActivity.
 */
package com.ralvavia.antivirus.desktopshortcut.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.junk.activity.JTActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.TorchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesktopSettingActivityTest {

    @Test
    public void pinsTheChosenShortcuts() {
        DesktopSettingActivity activity = Robolectric.buildActivity(DesktopSettingActivity.class).setup().get();
        activity.findViewById(R.id.desktop_add_junk).performClick();
        activity.findViewById(R.id.desktop_add_torch).performClick();
        // The shortcuts are read back from the system service, so the check covers what the
        // activity actually pinned.
        List<ShortcutInfo> pinned = ((ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE)).getPinnedShortcuts();
        assertEquals(2, pinned.size());
        assertEquals("junk", pinned.get(0).getId());
        assertEquals(JTActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(activity.getString(R.string.desktop_torch), pinned.get(1).getShortLabel().toString());
        assertEquals(TorchActivity.class.getName(), pinned.get(1).getIntent().getComponent().getClassName());
    }
}
