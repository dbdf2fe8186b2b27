/*
 * Settings screen for the app lock. It holds a master switch stored as "app_lock_state", toggles
 * for "lock_auto_screen", "AutoRecordPic" and "lock_is_hide_line", and an entry that opens
 * CreatePwdActivity to set a new pattern. Each toggle reads the current boolean from
 * ConfigManager, writes its inverse and then updates a label or shows a toast, so the stored value
 * rather than the view decides the next state. The title bar and status bar turn red while the
 * lock is on and green while it is off, both at startup and on every switch change. An
 * ItemClickReceiver, registered in onCreate and unregistered in onDestroy, stores the chosen
 * auto-lock interval from "on_item_click_action" broadcasts.
 */
package com.ralvavia.antivirus.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.bean.LockAutoTime;

import unnamed.BaseActivity;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.StatusBarHelper;
import unnamed.ToastUtils;

public class LockSettingActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener
{

    private TextView pwdSettingText;
    private SwitchCompat lockSwitch;
    private RelativeLayout autoScreenItem;
    private RelativeLayout recordPicItem;
    private TextView hideLineText;
    private TextView autoScreenStateText;
    private TextView recordPicStateText;
    /**
     * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired,
     * because unregistering a receiver that is not registered throws.
     */
    private ItemClickReceiver itemClickReceiver;
    LinearLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_setting);
        try
        {
            // A failure here is only logged. The color set here is replaced a few lines below by
            // the red or green color chosen from the lock state.
            StatusBarHelper.setColor(this, getResources().getColor(R.color.applock_primary_dark_release));
        }
        catch (Exception ex)
        {
            try
            {
                DebugLogger.log(ex);
            }
            catch (Exception e)
            {

            }
        }
        RelativeLayout introductionLayout = (RelativeLayout) findViewById(R.id.lock_introduction_layout);
        // The introduction is hidden when "is_lock" is true, which is also the default for a
        // missing key, so it appears only after something stores false.
        if (ConfigManager.getInstance().getBoolean("is_lock", true))
        {
            introductionLayout.setVisibility(View.GONE);
        }
        else
        {
            introductionLayout.setVisibility(View.VISIBLE);
        }
        pwdSettingText = (TextView) findViewById(R.id.pwd_setting_text);
        lockSwitch = (SwitchCompat) findViewById(R.id.lock_switch);
        autoScreenItem = (RelativeLayout) findViewById(R.id.lock_auto_screen_item);
        recordPicItem = (RelativeLayout) findViewById(R.id.record_pic_item);
        hideLineText = (TextView) findViewById(R.id.hide_line_text);
        autoScreenStateText = (TextView) findViewById(R.id.lock_auto_screen_state_text);
        recordPicStateText = (TextView) findViewById(R.id.record_pic_state_text);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);

        itemClickReceiver = new ItemClickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_item_click_action");
        registerReceiver(itemClickReceiver, intentFilter);

        // The stored state is applied before the change listener is attached below, so this
        // setChecked call does not write back to ConfigManager or recolor twice.
        boolean switchState = ConfigManager.getInstance().getBoolean("app_lock_state", false);
        lockSwitch.setChecked(switchState);
        if (switchState)
        {
            setStatusBarColor(getResources().getColor(R.color.applock_title_primary_red));
            titleBar.setBackgroundColor(getResources().getColor(R.color.applock_title_primary_red));
        }
        else
        {
            setStatusBarColor(getResources().getColor(R.color.applock_title_primary_green));
            titleBar.setBackgroundColor(getResources().getColor(R.color.applock_title_primary_green));
        }

        // Both labels show the on or off text for the stored flag; a missing key reads as false
        // and shows off.
        boolean autoScreen = ConfigManager.getInstance().getBoolean("lock_auto_screen", false);
        autoScreenStateText.setText(autoScreen ? "开" : "关");
        boolean recordPic = ConfigManager.getInstance().getBoolean("AutoRecordPic", false);
        recordPicStateText.setText(recordPic ? "开" : "关");

        // The auto-screen row and its state text go to the same case in onClick, so tapping either
        // one toggles the same flag.
        pwdSettingText.setOnClickListener(this);
        autoScreenItem.setOnClickListener(this);
        hideLineText.setOnClickListener(this);
        autoScreenStateText.setOnClickListener(this);
        recordPicItem.setOnClickListener(this);

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The new state is saved first, then the bars are recolored: red for on, green for
                // off.
                ConfigManager.getInstance().putBoolean("app_lock_state", isChecked);
                if (isChecked)
                {
                    setStatusBarColor(getResources().getColor(R.color.applock_title_primary_red));
                    titleBar.setBackgroundColor(getResources().getColor(R.color.applock_title_primary_red));
                }
                else
                {
                    setStatusBarColor(getResources().getColor(R.color.applock_title_primary_green));
                    titleBar.setBackgroundColor(getResources().getColor(R.color.applock_title_primary_green));
                }
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.pwd_setting_text:
                Intent intent = new Intent(this, CreatePwdActivity.class);
                // Started with request code 3 and a fade transition. CreatePwdActivity stores the
                // new pattern itself, so onActivityResult has nothing to read.
                startActivityForResult(intent, 3);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.lock_auto_screen_state_text:
            case R.id.lock_auto_screen_item:
                // The toggle reads the stored flag and not the label. For example, a stored false
                // becomes true and the label is set to on, so the label always follows
                // ConfigManager.
                boolean autoScreen = ConfigManager.getInstance().getBoolean("lock_auto_screen", false);
                if (autoScreen)
                {
                    ConfigManager.getInstance().putBoolean("lock_auto_screen", false);
                    autoScreenStateText.setText("关");
                }
                else
                {
                    ConfigManager.getInstance().putBoolean("lock_auto_screen", true);
                    autoScreenStateText.setText("开");
                }
                break;
            case R.id.record_pic_item:
                // Same read-invert-write pattern as the auto-screen toggle, with the label in
                // recordPicStateText.
                boolean autoRecordPic = ConfigManager.getInstance().getBoolean("AutoRecordPic", false);
                if (autoRecordPic)
                {
                    ConfigManager.getInstance().putBoolean("AutoRecordPic", false);
                    recordPicStateText.setText("关");
                }
                else
                {
                    ConfigManager.getInstance().putBoolean("AutoRecordPic", true);
                    recordPicStateText.setText("开");
                }
                break;
            case R.id.hide_line_text:
                // This flag has no label on this screen, so a toast reports whether the pattern
                // path is now shown or hidden after the flip.
                boolean isHideLine = ConfigManager.getInstance().getBoolean("lock_is_hide_line", false);
                if (isHideLine)
                {
                    ConfigManager.getInstance().putBoolean("lock_is_hide_line", false);
                    ToastUtils.show("路径已显示");
                }
                else
                {
                    ConfigManager.getInstance().putBoolean("lock_is_hide_line", true);
                    ToastUtils.show("路径已隐藏");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {

    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Called after super.onDestroy and matched to the single registerReceiver in onCreate.
        unregisterReceiver(itemClickReceiver);
    }

    /**
     * Receives an auto-lock interval picked from a list elsewhere and turns it into three
     * ConfigManager values.
     */
    final class ItemClickReceiver extends BroadcastReceiver
    {
        private ItemClickReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("on_item_click_action"))
            {
                // The "info" extra must hold a LockAutoTime, because both branches read its title.
                LockAutoTime lockAutoTime = intent.getParcelableExtra("info");
                // A missing "isLast" extra defaults to true, which takes the branch that turns
                // timed locking off.
                boolean isLast = intent.getBooleanExtra("isLast", true);
                // Any item other than the last stores its title and milliseconds and sets
                // "lock_auto_screen_time" to true. The last item stores its title with 0 ms and
                // sets the flag to false, so it acts as the choice that turns the interval off.
                if (!isLast)
                {
                    ConfigManager.getInstance().putString("lock_apart_title", lockAutoTime.title);
                    ConfigManager.getInstance().putLong("lock_apart_milliseconds", lockAutoTime.milliseconds);
                    ConfigManager.getInstance().putBoolean("lock_auto_screen_time", true);
                }
                else
                {
                    ConfigManager.getInstance().putString("lock_apart_title", lockAutoTime.title);
                    ConfigManager.getInstance().putLong("lock_apart_milliseconds", 0L);
                    ConfigManager.getInstance().putBoolean("lock_auto_screen_time", false);
                }
            }
        }
    }
}
