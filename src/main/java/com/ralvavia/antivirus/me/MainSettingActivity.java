/*
 * Binds the boost-notification switch to the boolean "push_boost_notify_open" in ConfigManager,
 * which is on by default.
 */
package com.ralvavia.antivirus.me;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;
import unnamed.ConfigManager;

/**
 * A switch for each setting the app reads and no other screen writes.
 */
public class MainSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        setTitle(R.string.setting_title);
        bind(R.id.setting_boost_notify, "push_boost_notify_open", true);
    }

    /**
     * Shows the stored value, or def when unset, and writes each change back under the same key at
     * once. The listener is attached after setChecked, so the initial state is not written back.
     */
    private void bind(int id, final String key, boolean def) {
        SwitchCompat view = (SwitchCompat) findViewById(id);
        view.setChecked(ConfigManager.getInstance().getBoolean(key, def));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigManager.getInstance().putBoolean(key, isChecked);
            }
        });
    }
}
