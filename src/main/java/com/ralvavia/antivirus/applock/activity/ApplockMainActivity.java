/*
 * Shows the app-lock screen: a list of installed apps with a lock count, plus controls to turn
 * locking on. onCreate wires the views and starts LockInfoLoader's task, which hands the app list
 * back through onLockListLoaded for counting, sorting and display. The "app_lock_state" config
 * flag, combined with whether accessibility is enabled, decides what the screen shows:
 * refreshLockState clears the flag while accessibility is off, and updateStatusViews renders the
 * count and texts. Enabling runs through a dialog that opens the accessibility settings and sets
 * pendingPassword or awaitingAccessibility, and onResume acts on these when the user returns. The
 * password screen's result arrives in onActivityResult, which locks the adapter's selected
 * packages.
 */
package com.ralvavia.antivirus.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.bean.CommLockInfo;
import com.ralvavia.antivirus.applock.widget.DynamicHeadRecyclerView;
import com.ralvavia.antivirus.base.view.CustomFrameLayout;
import com.ralvavia.antivirus.base.view.MyLinearLayoutManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AccessChecker;
import unnamed.AccessibilityGuide;
import unnamed.BaseActivity;
import unnamed.ClickFilter;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.LockAppAdapter;
import unnamed.LockDialog;
import unnamed.LockInfoLoader;
import unnamed.LockListContract;
import unnamed.LockManager;
import unnamed.SizeSpanHelper;
import unnamed.StatusBarHelper;
import unnamed.ToastHelper;

/**
 * APP锁列表布局
 */
public class ApplockMainActivity extends BaseActivity implements LockListContract.Callback {
    private SwitchCompat lockSwitch;
    private LinearLayout lockLayout;
    private TextView titleText, descText;
    /**
     * Set when the user confirms the dialog reached from the enable button. On the next onResume
     * it triggers password setup, or a failure toast if accessibility is still off.
     */
    boolean pendingPassword;
    /**
     * Set by the dialogs from onCreate and from the switch. On the next onResume it turns
     * app_lock_state on, and refreshLockState then clears the flag again if accessibility is still
     * off.
     */
    boolean awaitingAccessibility;
    private CustomFrameLayout overlayFrame;
    private ImageView unlockedIcon;
    private ImageView lockedIcon;
    private TextView summaryText;
    private TextView countText;
    private LockInfoLoader lockLoader;
    private LockAppAdapter adapter;
    private DynamicHeadRecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout topLayout;
    private LinearLayout loadingLayout;
    LinearLayout enableLayout;
    Animation animation;
    /**
     * Starts from the loaded list's count and is then moved by one per toggle through the adapter
     * callback. updateStatusViews displays it.
     */
    int lockedCount;
    AccessibilityGuide accessibilityHelper;
    private LockManager lockManager;
    /**
     * Matched in onActivityResult to recognise the return from CreatePwdActivity.
     */
    private int passwordRequestCode = 3111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_activity_applock_main_layout);
        // Locking was left on, but accessibility is now off, so the user is asked to re-enable it.
        // Dismissing the dialog calls refreshLockState, which clears the flag if accessibility is
        // still off at that moment.
        if (ConfigManager.getInstance().getBoolean("app_lock_state", false)
                && !AccessChecker.isAccessibilityEnabled(getApplicationContext())) {
            final LockDialog lockDialog = new LockDialog(this);
            lockDialog.show();

            lockDialog.listener = new LockDialog.OnConfirmListener() {
                @Override
                public final void onConfirm() {
                    try {
                        // This action string opens the system accessibility settings screen.
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        startActivity(intent);
                        accessibilityHelper = new AccessibilityGuide();
                        accessibilityHelper.start(ApplockMainActivity.this, 1);
                        awaitingAccessibility = true;
                    } catch (Exception e) {
                        // Logging is wrapped in its own try so a failure while logging cannot
                        // escape the listener.
                        try {
                            DebugLogger.log(e);
                        } catch (Exception e1) {
                        }
                    }
                }
            };
            lockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    refreshLockState();
                }
            });
        }

        // A failure to colour the status bar is only logged, so the screen still opens.
        try {
            StatusBarHelper.setColor(this, getResources().getColor(R.color.x_applock_green));
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception e1) {
            }
        }

        topLayout = (LinearLayout) findViewById(R.id.x_top_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.x_loading_layout);
        lockLayout = (LinearLayout) findViewById(R.id.x_linear_layout_lock);
        unlockedIcon = (ImageView) findViewById(R.id.x_icon_applock_unlocked);
        lockedIcon = (ImageView) findViewById(R.id.x_icon_applock_locked);
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.x_recycler_view);
        headerLayout = (LinearLayout) findViewById(R.id.x_header_layout);
        recyclerView.setDynamicView(headerLayout);
        recyclerView.setHasFixedSize(true);
        enableLayout = (LinearLayout) findViewById(R.id.inc_enable);
        enableLayout.setEnabled(true);
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent(ApplockMainActivity.this, LockSettingActivity.class));
            }
        });
        lockSwitch = (SwitchCompat) findViewById(R.id.x_lock_switch);
        overlayFrame = (CustomFrameLayout) findViewById(R.id.x_faked_lockscreen_overlay);
        titleText = (TextView) findViewById(R.id.x_text_lock_title);
        descText = (TextView) findViewById(R.id.x_text_lock_desc);
        summaryText = (TextView) findViewById(R.id.x_text_lock_summary);
        countText = (TextView) findViewById(R.id.x_text_lock_count);
        // A press plays anl_phone_bg, and a release plays scal_phone_bg; the real action runs only
        // once the release animation ends.
        enableLayout.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 小锁的动画
             */
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(ApplockMainActivity.this, R.anim.anl_phone_bg);
                    enableLayout.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(ApplockMainActivity.this, R.anim.scal_phone_bg);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            if (!ClickFilter.isFastClick(enableLayout.getId())) {
                                // With accessibility on, password setup starts at once. Otherwise
                                // the dialog sets pendingPassword so that onResume can continue
                                // after the user returns from settings; this dialog has no dismiss
                                // listener.
                                if (AccessChecker.isAccessibilityEnabled(getApplicationContext())) {
                                    startPasswordSetup();
                                } else {
                                    final LockDialog lockDialog = new LockDialog(ApplockMainActivity.this);
                                    lockDialog.show();
                                    lockDialog.listener = new LockDialog.OnConfirmListener() {
                                        @Override
                                        public final void onConfirm() {
                                            try {
                                                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                                startActivity(intent);
                                                accessibilityHelper = new AccessibilityGuide();
                                                accessibilityHelper.start(ApplockMainActivity.this, 1);
                                                pendingPassword = true;
                                            } catch (Exception e) {
                                                try {
                                                    DebugLogger.log(e);
                                                } catch (Exception e1) {
                                                }
                                            }
                                        }
                                    };
                                }
                            }
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {
                        }
                    });
                    enableLayout.startAnimation(animation);
                }
                // Returning true consumes every touch event, so this layout gets no separate click
                // handling.
                return true;
            }
        });
        // Runs before the list loads, so the count shown here is still 0.
        updateStatusViews();
        lockManager = new LockManager(this);
        // While is_lock holds (its default is true) the enable button is shown instead of the
        // switch; onActivityResult makes the same swap after a successful password setup.
        if (ConfigManager.getInstance().getBoolean("is_lock", true)) {
            enableLayout.setVisibility(View.VISIBLE);
            lockSwitch.setVisibility(View.GONE);
        } else {
            enableLayout.setVisibility(View.GONE);
            lockSwitch.setVisibility(View.VISIBLE);
        }
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton lockSwitch, boolean enable) {
                // Turning the switch on with accessibility enabled sets the flag directly, and
                // turning it off always clears the flag. refreshLockState calls setChecked, which
                // fires this listener again whenever the checked state changes. For example, off
                // then re-clears the flag and refreshes once more, and the chain stops because the
                // state no longer changes.
                if (enable) {
                    if (AccessChecker.isAccessibilityEnabled(getApplicationContext())) {
                        ConfigManager.getInstance().putBoolean("app_lock_state", true);
                        refreshLockState();
                    } else {
                        final LockDialog lockDialog = new LockDialog(ApplockMainActivity.this);
                        lockDialog.show();
                        lockDialog.listener = new LockDialog.OnConfirmListener() {
                            @Override
                            public final void onConfirm() {
                                try {
                                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                    startActivity(intent);
                                    accessibilityHelper = new AccessibilityGuide();
                                    accessibilityHelper.start(ApplockMainActivity.this, 1);
                                    awaitingAccessibility = true;
                                } catch (Exception e) {
                                    try {
                                        DebugLogger.log(e);
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        };
                        lockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialogInterface) {
                                refreshLockState();
                            }
                        });
                    }
                } else {
                    ConfigManager.getInstance().putBoolean("app_lock_state", false);
                    refreshLockState();
                }
            }
        });
        adapter = new LockAppAdapter(this);
        // Each lock or unlock in the list adjusts the count by one and re-renders the status
        // texts, so the count stays right only if every change reports through this callback.
        adapter.lockChangeListener = new LockAppAdapter.LockChangeListener() {
            @Override
            public final void onLockChanged(boolean locked) {
                if (locked) {
                    lockedCount++;
                } else {
                    lockedCount--;
                }
                updateStatusViews();
            }
        };
        lockLoader = new LockInfoLoader(this, this);
        // The task is created from the loader's inner class and stored on the loader before it
        // runs. THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of waiting on
        // the default serial executor. The activity is passed as the callback that receives the
        // list.
        lockLoader.task = lockLoader.new LoadTask();
        lockLoader.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 加载的回调方法
     *
     * @param appList
     */
    @Override
    public final void onLockListLoaded(List<CommLockInfo> appList) {
        // The layout manager and adapter are attached only when data arrives, and a new manager is
        // built on each call.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(ApplockMainActivity.this));
        recyclerView.setAdapter(adapter);

        // With is_lock set, apps whose package name contains an entry of the default list are
        // marked locked. An app matching two entries still counts once.
        if (ConfigManager.getInstance().getBoolean("is_lock", true)) {
            String[] packageNames = getResources().getStringArray(R.array.x_applock_app_locked);
            int lockCount = 0;
            for (int i = 0; i < appList.size(); i++) {
                CommLockInfo appInfo = appList.get(i);
                for (int j = 0; j < packageNames.length; j++) {
                    if (appInfo.getPackageName().contains(packageNames[j])) {
                        lockCount++;
                        appInfo.setHasLock(true);
                        break;
                    }
                }
            }
            // Only this branch writes the summary text. The other branch counts what each item
            // already reports through isHasLock.
            sortLocked(appList);
            lockedCount = lockCount;
            SpannableString summary = SizeSpanHelper
                    .spanText(getResources().getString(R.string.x_applock_default_success, lockedCount + ""),
                            lockedCount + "", 20);
            summaryText.setText(summary);
            updateStatusViews();
        } else {
            int lockCount = 0;
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).isHasLock()) {
                    lockCount++;
                }
            }
            sortLocked(appList);
            lockedCount = lockCount;
            updateStatusViews();
        }
        // The adapter's list is cleared and refilled in place before the notify, so the adapter
        // keeps the same list object.
        adapter.items.clear();
        adapter.items.addAll(appList);
        adapter.notifyDataSetChanged();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 排序，锁定的在前
     *
     * @param infoList
     */
    private void sortLocked(List<CommLockInfo> infoList) {
        // Locked items sort before unlocked ones, and items in the same group compare as 0.
        // Collections.sort is stable, so each group keeps its loaded order; for example [A
        // unlocked, B locked, C locked] becomes [B, C, A].
        Collections.sort(infoList, new Comparator<CommLockInfo>() {
            @Override
            public int compare(CommLockInfo o1, CommLockInfo o2) {
                // 锁定的在上
                if (o1.isHasLock()) {
                    if (!o2.isHasLock()) {
                        return -1;
                    }
                } else {
                    if (o2.isHasLock()) {
                        return 1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * The outcome is handled in onActivityResult under passwordRequestCode.
     */
    final void startPasswordSetup() {
        Intent intent = new Intent(this, CreatePwdActivity.class);
        // The result arrives in onActivityResult with passwordRequestCode.
        startActivityForResult(intent, passwordRequestCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This acts only when the flag is already on as the activity returns; resultCode is not
        // checked. Calling setChecked(true) fires the switch listener, and each package in
        // adapter.selectedPackages is then locked through LockManager.
        if (requestCode == passwordRequestCode && ConfigManager.getInstance().getBoolean("app_lock_state", false)) {
            enableLayout.clearAnimation();
            enableLayout.setVisibility(View.GONE);
            lockSwitch.setChecked(true);
            lockSwitch.setVisibility(View.VISIBLE);
            for (String packageName : adapter.selectedPackages) {
                LockManager.setLocked(packageName, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so password setup is attempted only once per confirmation.
        if (pendingPassword) {
            pendingPassword = false;
            if (AccessChecker.isAccessibilityEnabled(getApplicationContext())) {
                startPasswordSetup();
            } else {
                ToastHelper.show(getResources().getString(R.string.x_applock_set_a_password_failed));
            }
        }
        // This sets the flag without checking accessibility. The refreshLockState call below
        // clears it again if the user came back without enabling the service.
        if (awaitingAccessibility) {
            awaitingAccessibility = false;
            ConfigManager.getInstance().putBoolean("app_lock_state", true);
        }
        // The lock state is refreshed on every resume because accessibility can change while the
        // user is in the settings screen.
        refreshLockState();
    }

    final void refreshLockState() {
        boolean enabled = AccessChecker.isAccessibilityEnabled(getApplicationContext());
        // This keeps the rule that app_lock_state is never left on while accessibility is off.
        if (!enabled) {
            ConfigManager.getInstance().putBoolean("app_lock_state", false);
        }
        boolean isSet = ConfigManager.getInstance().getBoolean("app_lock_state", false);
        new StringBuilder().append(isSet).append(";;;;;").append(enabled);
        // Locked visuals appear only when the flag and accessibility are both true; every other
        // combination shows the unlocked look with the overlay visible.
        lockSwitch.setChecked(isSet && enabled);
        if (isSet && enabled) {
            lockLayout.setVisibility(View.VISIBLE);
            topLayout.setBackgroundColor(getResources().getColor(R.color.x_applock_green_darker));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.x_applock_green_darker));
            unlockedIcon.setVisibility(View.GONE);
            lockedIcon.setVisibility(View.VISIBLE);
            setStatusBarColor(getResources().getColor(R.color.x_applock_green_darker));
            overlayFrame.setVisibility(View.GONE);
        } else {
            lockLayout.setVisibility(View.GONE);
            topLayout.setBackgroundColor(getResources().getColor(R.color.x_applock_green));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.x_applock_green));
            unlockedIcon.setVisibility(View.VISIBLE);
            lockedIcon.setVisibility(View.GONE);
            setStatusBarColor(getResources().getColor(R.color.x_applock_green));
            overlayFrame.setVisibility(View.VISIBLE);
        }
        updateStatusViews();
    }

    final void updateStatusViews() {
        // Only the config flag is read here, not accessibility. The count text is the same in both
        // branches, and only its colour, the title and the description's visibility differ.
        if (ConfigManager.getInstance().getBoolean("app_lock_state", false)) {
            countText.setText(lockedCount + "");
            countText.setTextColor(getResources().getColor(R.color.x_applock_success_text));
            titleText.setText(getResources().getString(R.string.x_applock_success));
            descText.setText(getResources().getString(R.string.x_applock_setting));
            descText.setVisibility(View.GONE);
        } else {
            countText.setText(lockedCount + "");
            countText.setTextColor(getResources().getColor(R.color.x_applock_risk_text));
            titleText.setText(getResources().getString(R.string.x_applock_risky));
            descText.setText(getResources().getString(R.string.x_applock_setting));
            descText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // animation stays null until the enable layout has been touched, so it is checked before
        // being cancelled.
        if (animation != null) {
            animation.cancel();
        }
    }

}
