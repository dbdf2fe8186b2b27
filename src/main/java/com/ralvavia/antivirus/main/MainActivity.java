/*
 * Hosts the app's main screen: a three-page ViewPager driven by a bottom tab bar, a first-launch
 * privacy consent overlay, an app-lock accessibility prompt and a balloon layer. Swipes and tab
 * clicks both restyle the tab icons and labels. Selecting the third page starts a count-up of
 * saved junk on mePage. The first launch time is stored once in ConfigManager and later used to
 * compute days of use. The balloon fields are shared with BalloonLauncher, which reads and updates
 * them on each tick. dismissBalloons and the back key stop or hide the overlay layers.
 */
package com.ralvavia.antivirus.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.accessibility.BigYanjundd;
import com.ralvavia.antivirus.main.view.BalloonRelativeLayout;
import com.ralvavia.antivirus.similar.activity.SimilarSDKActivity;
import com.ralvavia.antivirus.storage.activity.SocialActivity;

import io.reactivex.disposables.Disposable;

import com.ralvavia.antivirus.R;

import unnamed.AccessChecker;
import unnamed.AccessibilitySettingsOpener;
import unnamed.AppHolder;
import unnamed.AppLockController;
import unnamed.BaseActivity;
import unnamed.CleanResult;
import unnamed.CleanSizeAnimatorListener;
import unnamed.ClickFilter;
import unnamed.ConfigManager;
import unnamed.DimenUtil;
import unnamed.HomeFragment;
import unnamed.LockDialog;
import unnamed.MeFragment;
import unnamed.StatusBarHelper;
import unnamed.StorageFormatter;
import unnamed.TabPagerAdapter;
import unnamed.ToolsMenuFragment;

public class MainActivity extends BaseActivity {
    TextView tabLabel1, tabLabel2, tabLabel3;
    ImageView tabIcon1, tabIcon2, tabIcon3;
    /**
     * Tip shown when the balloon limit is reached; the back key hides it.
     */
    ImageView tipImage;
    ViewPager viewPager;
    /**
     * Set to true on every onCreate and never reset by this class.
     */
    public static boolean sAppOpened = false;
    private TabPagerAdapter pagerAdapter;
    private HomeFragment homePage;
    private ToolsMenuFragment toolsPage;
    MeFragment mePage;
    private FrameLayout contentFrame;
    private FrameLayout overlayFrame;
    private LinearLayout bottomBar;
    private View dividerView;
    private TextView titleText;
    FrameLayout privacyOverlay;
    private TextView privacyLink;
    private TextView termsLink;
    TextView agreeButton;
    Animation touchAnimation;

    /**
     * Number of balloons launched so far; BalloonLauncher increments it once per tick.
     */
    public int balloonCount;
    /**
     * Count at which an ended balloon shows the tip and dismisses the layer.
     */
    public int balloonLimit;
    /**
     * Once true, BalloonLauncher ignores further ticks.
     */
    public boolean balloonsStopped;
    /**
     * Subscription feeding BalloonLauncher; dismissBalloons disposes it.
     */
    public Disposable balloonTicks;
    public BalloonRelativeLayout balloonLayout;

    @Override
    public final void applyTheme(int color) {
        StatusBarHelper.setColor(this, color);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.mainactivity);
        // Sets static flags held by other classes at each creation of this activity.
        BigYanjundd.appStarted = true;
        SocialActivity.scanFinished = false;
        // From API 21 on, content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Android 4.4
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 19 the status bar is translucent, so this strip is sized to the status bar
            // height to keep the content below it.
            View statusStrip = findViewById(R.id.main_status_strip);
            LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getStatusBarHeight());
            statusStrip.setLayoutParams(stripParams);
        }
        SimilarSDKActivity.scanFinished = false;
        sAppOpened = true;

        viewPager = (ViewPager) findViewById(R.id.pager);
        // This limit is overridden by the later setOffscreenPageLimit(2). With three pages, a
        // limit of 2 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(1);
        tabIcon1 = (ImageView) findViewById(R.id.iv_tab);
        tabIcon2 = (ImageView) findViewById(R.id.iv_tool);
        tabIcon3 = (ImageView) findViewById(R.id.iv_me);
        tabLabel1 = (TextView) findViewById(R.id.ll_tab);
        tabLabel2 = (TextView) findViewById(R.id.ll_tool);
        tabLabel3 = (TextView) findViewById(R.id.ll_me);
        tipImage = (ImageView) findViewById(R.id.iv_home_tip);
        titleText = (TextView) findViewById(R.id.title);
        privacyOverlay = (FrameLayout) findViewById(R.id.overlay1);
        balloonLayout = (BalloonRelativeLayout) findViewById(R.id.layout1);
        contentFrame = (FrameLayout) findViewById(R.id.fragment_container);
        overlayFrame = (FrameLayout) findViewById(R.id.overlay);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        dividerView = findViewById(R.id.divider);
        privacyLink = (TextView) findViewById(R.id.privacy);
        termsLink = (TextView) findViewById(R.id.terms);
        agreeButton = (TextView) findViewById(R.id.agree_button);

        // The flag makes sure the first launch time is written only once, so later launches do not
        // reset the day count.
        if (!ConfigManager.getInstance().getBoolean("havefirsttime", false)) {
            ConfigManager.getInstance().putLong("firsttime", System.currentTimeMillis());
            ConfigManager.getInstance().putBoolean("havefirsttime", true);
        }


        // Page order here fixes the positions 0, 1 and 2 used by the tab listeners below.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        homePage = new HomeFragment();
        toolsPage = new ToolsMenuFragment();
        mePage = new MeFragment();
        pagerAdapter.addFragment(homePage);
        pagerAdapter.addFragment(toolsPage);
        pagerAdapter.addFragment(mePage);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }
            @Override
            public final void onPageSelected(final int position) {

                // This styling is repeated in the three tab click handlers, so any change must be
                // made in both places to keep them in sync.
                if (position == 0) {
                    tabIcon1.setBackgroundResource(R.drawable.home_active);
                    tabLabel1.setTextColor(getResources().getColor(
                            R.color.translucent_white));
                    tabIcon2.setBackgroundResource(R.drawable.tool_bkg);
                    tabLabel2.setTextColor(getResources().getColor(
                            R.color.translucent_white_50));
                    tabIcon3.setBackgroundResource(R.drawable.me_bkg);
                    tabLabel3.setTextColor(getResources().getColor(
                            R.color.translucent_white_50));
                    // The Me page's animations are cancelled whenever another page is selected.
                    mePage.cancelAnimations();

                } else if (position == 1) {
                    tabIcon1.setBackgroundResource(R.drawable.home_active_bkg);
                    tabLabel1.setTextColor(getResources().getColor(
                            R.color.translucent_white_50));
                    tabIcon2.setBackgroundResource(R.drawable.tool_active);
                    tabLabel2.setTextColor(getResources().getColor(
                            R.color.translucent_white));
                    tabIcon3.setBackgroundResource(R.drawable.me_bkg);
                    tabLabel3.setTextColor(getResources().getColor(
                            R.color.translucent_white_50));
                    mePage.cancelAnimations();
                } else if (position == 2) {
                    tabIcon1.setBackgroundResource(R.drawable.home_active_bkg);
                    tabLabel1.setTextColor(getResources().getColor(
                            R.color.translucent_white_50));
                    tabIcon2.setBackgroundResource(R.drawable.tool_bkg);
                    tabLabel2.setTextColor(getResources().getColor(
                            R.color.translucent_white_50));
                    tabIcon3.setBackgroundResource(R.drawable.me_active);
                    tabLabel3.setTextColor(getResources().getColor(
                            R.color.translucent_white));
                    // The count-up runs only when mePage.isAdded() is true.
                    if (mePage.isAdded()) {
                        mePage.junkSaved = ConfigManager.getInstance().getLong("junk_save");
                        // days since the first launch, counting the current one
                        mePage.daysUsed = (int) ((System.currentTimeMillis() - ConfigManager.getInstance().getLong("firsttime")) / 1000L / 60L / 60L / 24L) + 1;
                        // When nothing has been saved, no count-up runs and the page keeps its
                        // current text.
                        if (mePage.junkSaved != 0L) {
                            String days = "" + mePage.daysUsed;
                            CleanResult size = StorageFormatter.format(mePage.getContext().getApplicationContext(), mePage.junkSaved);
                            // The animation goes from 0 to the formatted size value over 3.6
                            // seconds. The listener receives both the size and the days string so
                            // it can update the text on each frame.
                            mePage.savedAnimator = ValueAnimator.ofFloat(0.0F, size.value);
                            mePage.savedAnimator.addUpdateListener(new CleanSizeAnimatorListener(mePage, size, days));
                            mePage.savedAnimator.setDuration(3600L);
                            mePage.savedAnimator.start();
                            // The animator is kept in mePage.animators alongside its other
                            // animations.
                            mePage.animators.add(mePage.savedAnimator);
                        }
                    }
                }
            }
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        findViewById(R.id.tab_outer_tab).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // setCurrentItem also fires onPageSelected when the page changes, so the
                        // styling is applied there as well.
                        viewPager.setCurrentItem(0);
                        tabIcon1.setBackgroundResource(R.drawable.home_active);
                        tabLabel1.setTextColor(getResources().getColor(
                                R.color.translucent_white));
                        tabIcon2.setBackgroundResource(R.drawable.tool_bkg);
                        tabLabel2.setTextColor(getResources().getColor(
                                R.color.translucent_white_50));
                        tabIcon3.setBackgroundResource(R.drawable.me_bkg);
                        tabLabel3.setTextColor(getResources().getColor(
                                R.color.translucent_white_50));
                    }
                });
        findViewById(R.id.tab_outer_tool).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        viewPager.setCurrentItem(1);
                        tabIcon1.setBackgroundResource(R.drawable.home_active_bkg);
                        tabLabel1.setTextColor(getResources().getColor(
                                R.color.translucent_white_50));
                        tabIcon2.setBackgroundResource(R.drawable.tool_active);
                        tabLabel2.setTextColor(getResources().getColor(
                                R.color.translucent_white));
                        tabIcon3.setBackgroundResource(R.drawable.me_bkg);
                        tabLabel3.setTextColor(getResources().getColor(
                                R.color.translucent_white_50));
                    }
                });
        findViewById(R.id.tab_outer_me).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        viewPager.setCurrentItem(2);
                        tabIcon1.setBackgroundResource(R.drawable.home_active_bkg);
                        tabLabel1.setTextColor(getResources().getColor(
                                R.color.translucent_white_50));
                        tabIcon2.setBackgroundResource(R.drawable.tool_bkg);
                        tabLabel2.setTextColor(getResources().getColor(
                                R.color.translucent_white_50));
                        tabIcon3.setBackgroundResource(R.drawable.me_active);
                        tabLabel3.setTextColor(getResources().getColor(
                                R.color.translucent_white));
                    }
                });
        // An empty click listener makes the layer clickable, so it consumes taps and keeps them
        // from reaching the views beneath it.
        balloonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            }
        });


        // check accessibility
        AppLockController appLockController = new AppLockController();
        // The lock dialog appears only when app lock is turned on but accessibility is off. Its
        // listener is an AccessibilitySettingsOpener built from the controller and this activity.
        if (ConfigManager.getInstance().getBoolean("app_lock_state", false)) {
            if (!AccessChecker.isAccessibilityEnabled(AppHolder.getContext())) {
                final LockDialog dialog = new LockDialog(this);
                dialog.show();
                dialog.listener = new AccessibilitySettingsOpener(appLockController, this);
            }
        }

        // Once the user has agreed, the consent overlay stays hidden on later launches.
        if (ConfigManager.getInstance().getBoolean("privacy_ok", false)) {
            privacyOverlay.setVisibility(View.GONE);
        } else {
            privacyOverlay.setVisibility(View.VISIBLE);
            // An empty listener here makes the overlay swallow taps so the screen underneath
            // cannot be used before consent.
            privacyOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                }
            });

            titleText.setText(getResources().getString(R.string.app_name).toUpperCase());

            // setFlags replaces all of the paint's flags with the underline flag alone, so
            // anti-aliasing has to be turned back on afterwards.
            privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyLink.getPaint().setAntiAlias(true);
            privacyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Taps that ClickFilter reports as too fast for this view id are ignored,
                    // which keeps repeated taps from stacking several pages.
                    if (ClickFilter.isFastClick(v.getId()))
                        return;
                    Intent intent = new Intent(MainActivity.this, PrivacyAndServiceActivity.class);
                    // The extra tells PrivacyAndServiceActivity which title to show.
                    intent.putExtra("gotoWebview", PrivacyAndServiceActivity.TYPE_PRIVACY);
                    startActivity(intent);
                }
            });

            termsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsLink.getPaint().setAntiAlias(true);
            termsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (ClickFilter.isFastClick(v.getId()))
                        return;
                    Intent intent = new Intent(MainActivity.this, PrivacyAndServiceActivity.class);
                    intent.putExtra("gotoWebview", PrivacyAndServiceActivity.TYPE_TOS);
                    startActivity(intent);
                }
            });

            // Returning true consumes every touch event on the button. A press grows it, and a
            // release shrinks it and records consent.
            agreeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_big);
                        agreeButton.startAnimation(touchAnimation);
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_small);
                        touchAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // Consent is recorded only after the shrink animation ends and the
                                // fast-click filter lets it through.
                                if (ClickFilter.isFastClick(agreeButton.getId())) {
                                    return;
                                }
                                // The stored flag is what hides the overlay on the next launch.
                                ConfigManager.getInstance().putBoolean("privacy_ok", true);
                                privacyOverlay.setVisibility(View.GONE);
                                agreeButton.clearAnimation();
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {

                            }

                        });
                        agreeButton.startAnimation(touchAnimation);
                    }
                    return true;
                }
            });

            // These nine keyframes scale the button twice through 0.9 and 1.1 before returning to
            // 1. Over 800 ms that gives 100 ms per step, starting after a 1 s delay.
            float mScaleX[] = new float[]{1,0.9f, 1, 1.1f, 1,0.9f, 1, 1.1f, 1};
            float mScaleY[] = new float[]{1,0.9f, 1, 1.1f, 1,0.9f, 1, 1.1f, 1};
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(agreeButton, "ScaleX", mScaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(agreeButton, "ScaleY", mScaleY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(1000);
            animatorSet.setDuration(800);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.start();
            // The pulse is stored in the inherited animators list.
            animators.add(animatorSet);
        }
    }

    /**
     * Hides the balloon layer and cancels balloonTicks only when it exists and is not already
     * cancelled, so repeated calls do not cancel it twice. It then sets balloonsStopped so later
     * ticks add nothing.
     */
    final void dismissBalloons() {
        balloonLayout.setVisibility(View.GONE);
        if (balloonTicks != null && !balloonTicks.isDisposed()) {
            balloonTicks.dispose();
        }
        balloonsStopped = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the balloon layer, then the overlay frame, then the tip, closing only
        // one layer per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (balloonLayout.getVisibility() == View.VISIBLE) {
                dismissBalloons();
                // Returning false without calling super stops this press from reaching the default
                // back handling, so the activity stays open.
                return false;
            } else if (overlayFrame.getVisibility() == View.VISIBLE) {
                overlayFrame.setVisibility(View.GONE);
                return false;
            } else if (tipImage.getVisibility() == View.VISIBLE) {
                tipImage.setVisibility(View.GONE);
                return false;
            }

        }
        // When no layer is visible, and for every other key, the default handling applies.
        return super.onKeyDown(keyCode, event);
    }


}
