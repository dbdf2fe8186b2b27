/*
 * Drives LockSettingActivity and checks that each tap is written to ConfigManager and shown on
 * screen. The lock switch and the row toggles are covered, and the password row opens
 * CreatePwdActivity. The test also sends the "on_item_click_action" broadcast that carries a
 * LockAutoTime choice and checks the auto-lock delay settings it stores.
 */
package com.ralvavia.antivirus.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.bean.LockAutoTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {

    @Test
    public void settingsAreStoredAsTheScreenReadsThem() {
        ConfigManager config = ConfigManager.getInstance();
        // The stored lock state is on before the screen opens, so the switch should start checked.
        config.putBoolean("app_lock_state", true);
        LockSettingActivity activity = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        SwitchCompat lockSwitch = (SwitchCompat) activity.findViewById(R.id.lock_switch);
        assertTrue(lockSwitch.isChecked());

        lockSwitch.performClick();
        assertFalse(config.getBoolean("app_lock_state", true));

        // The password row opens CreatePwdActivity.
        activity.findViewById(R.id.pwd_setting_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePwdActivity.class.getName(), next.getComponent().getClassName());

        TextView autoScreen = (TextView) activity.findViewById(R.id.lock_auto_screen_state_text);
        // "关" is the text the state label shows while the auto-screen option is off, as the later
        // toggle back to off confirms.
        assertEquals("关", autoScreen.getText().toString());
        // Tapping the row turns lock_auto_screen on.
        activity.findViewById(R.id.lock_auto_screen_item).performClick();
        assertTrue(config.getBoolean("lock_auto_screen", false));
        // The state text takes the tap itself, and toggles like its row.
        autoScreen.performClick();
        assertFalse(config.getBoolean("lock_auto_screen", true));
        assertEquals("关", autoScreen.getText().toString());

        activity.findViewById(R.id.record_pic_item).performClick();
        assertTrue(config.getBoolean("AutoRecordPic", false));
        // "开" is the state text shown once the option is on.
        assertEquals("开", ((TextView) activity.findViewById(R.id.record_pic_state_text)).getText().toString());

        activity.findViewById(R.id.hide_line_text).performClick();
        assertTrue(config.getBoolean("lock_is_hide_line", false));
        // Hiding the pattern line is stored and confirmed with this toast text.
        assertEquals("路径已隐藏", ShadowToast.getTextOfLatestToast());

        Intent pick = new Intent("on_item_click_action");
        pick.putExtra("info", new LockAutoTime("1 min", 60000L));
        pick.putExtra("isLast", false);
        // The choice reaches the screen as a broadcast, and idling the looper delivers it to the
        // activity's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(pick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 min", config.getString("lock_apart_title", ""));
        assertEquals(60000L, config.getLong("lock_apart_milliseconds"));
        // A 1 min choice (60000 ms) with isLast false stores the title and the delay and turns
        // lock_auto_screen_time on.
        assertTrue(config.getBoolean("lock_auto_screen_time", false));

        pick.putExtra("info", new LockAutoTime("Never", 0L));
        pick.putExtra("isLast", true);
        RuntimeEnvironment.getApplication().sendBroadcast(pick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, config.getLong("lock_apart_milliseconds"));
        // A 0 ms choice with isLast true stores a delay of 0 and turns lock_auto_screen_time off.
        assertFalse(config.getBoolean("lock_auto_screen_time", true));
    }
}
