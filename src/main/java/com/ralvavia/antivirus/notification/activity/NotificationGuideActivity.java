/*
 * Walks the user from an intro screen to the notification list once the app has
 * notification-listener access. Pressing the guide button plays a press-in animation, and the
 * action runs only after the release animation ends. If access is already granted, the action
 * turns the cleaner switch on and opens the list; otherwise it opens the system listener settings
 * and sets awaitingPermission so onResume can check access again on return. The switch must be set
 * before the list opens, because the list screen sends the user back here whenever that switch is
 * off.
 */
package com.ralvavia.antivirus.notification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.notification.NotificationCleanerUtils;

import unnamed.BaseActivity;
import unnamed.ClickFilter;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.NotificationSetup;

public class NotificationGuideActivity extends BaseActivity {
    TextView guideView;
    Animation touchAnimation;
    /**
     * True only between launching the system listener settings and the next onResume, which clears
     * it before checking, so later resumes do not run the check again.
     */
    boolean awaitingPermission;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_guide);
        setStatusBarColor(getResources().getColor( R.color.notification_color_primary));
        guideView = (TextView) findViewById(R.id.notification_guide_button);
        // Returning true consumes every touch event, so the view's own click handling never runs
        // and the animations and action are driven entirely from here.
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A fresh animation is loaded for each event, and touchAnimation always holds
                    // the latest one.
                    touchAnimation = AnimationUtils.loadAnimation(NotificationGuideActivity.this, R.anim.notification_teswitchact_on);
                    guideView.startAnimation(touchAnimation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchAnimation = AnimationUtils.loadAnimation( NotificationGuideActivity.this, R.anim.notification_teswitchact_off);
                    touchAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Nothing happens when ClickFilter reports a fast click for this
                            // button id, even though the release animation still played.
                            if (!ClickFilter.isFastClick(guideView.getId())) {
                                if (NotificationCleanerUtils.isNotificationAccessEnabled(getApplicationContext())) {
                                    ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", true);
                                    startActivity(new Intent(getApplicationContext(), NotificationListActivity.class));
                                    // Finishing removes the guide from the back stack, so pressing
                                    // Back in the list does not return here.
                                    finish();
                                } else {
                                    // Checked again in onResume after returning from the system settings
                                    awaitingPermission = true;
                                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                    // Opens the settings in a separate task; if no activity
                                    // handles the action, the exception is only logged and
                                    // awaitingPermission stays set.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        try {
                                            DebugLogger.log(e);
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    guideView.startAnimation(touchAnimation);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingPermission) {
            awaitingPermission = false;
            if (NotificationCleanerUtils.isNotificationAccessEnabled(getApplicationContext())) {
                // A launch whose "from" extra equals "menu_notification" gets no automatic
                // switch-on or redirect and stays on this screen; a null intent takes the redirect
                // path.
                if (getIntent() == null || !"menu_notification".equals(getIntent().getStringExtra("from"))) {
                    ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", true);
                    NotificationSetup.complete(this);
                    startActivity(new Intent(getApplicationContext(), NotificationListActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any callbacks or messages still queued on the handler before the activity goes
        // away.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
