/*
 * Starts MainActivity from the app's launcher intent and exercises its three pages: tab switching,
 * the privacy overlay, back-key layers and the app-lock prompt, the home page's risky-app count,
 * entries, balloons and pulse, the tools page's entries and storage bar, and the me page's
 * count-ups and links. The Choreographer is paused in @Before, so time only moves through idle,
 * which steps the main looper in 16 ms frames. waitFor adds real sleeps for the parts that run on
 * background threads. click waits 600 ms before each tap so that repeated taps are not merged, and
 * started reads back whichever screen or action the tap opened.
 */
package com.ralvavia.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.antivirus.activity.AntiVirusScanActivity;
import com.ralvavia.antivirus.appmanager.AppManagerActivity;
import com.ralvavia.antivirus.boost.activity.BoostScanActivity;
import com.ralvavia.antivirus.junk.activity.JunkScanSDKActivity;
import com.ralvavia.antivirus.me.AboutActivity;
import com.ralvavia.antivirus.me.CleanDataActivity;
import com.ralvavia.antivirus.me.MainSettingActivity;
import com.ralvavia.antivirus.storage.activity.SpaceAnlysisActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConfigManager;
import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.ToolsMenuFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Settings are written through ConfigManager before start, so the activity reads them on its
     * first creation.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks first that the manifest's launcher entry really is MainActivity, then starts it
     * through that intent and lets 500 ms of frames run.
     */
    private MainActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle(500);
        return activity;
    }

    /**
     * The home page's pulse runs for as long as the page shows, so frames are stepped through the
     * clock here rather than run until nothing is left.
     */
    @Before
    public void stepFramesWithTheClock() {
        // With the Choreographer paused, frames run only when the looper clock moves, so an
        // endless animation cannot keep an idle call from returning.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private static void idle(long millis) {
        // Moves the clock in whole 16 ms frames: idle(500) takes 32 steps (0 to 496), that is 512
        // ms.
        for (long step = 0; step < millis; step += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets real background threads run while the main looper keeps idling, until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Tries up to 200 rounds of 50 ms real sleep plus 100 ms of looper time, then asserts once
        // more, so a condition that never comes true fails here instead of hanging.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(done.call());
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the started screen's class name; for an intent with no component, such as a
        // settings or send action, it gives the action instead, and null if nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static void click(Activity activity, int id) {
        // Clicks on one view less than a moment apart count as one; space them out.
        SystemClock.sleep(600);
        activity.findViewById(id).performClick();
        idle(100);
    }

    /**
     * The privacy overlay stays until Agree is released; a second start after that skips it,
     * because the agreement is stored.
     */
    @Test
    public void startShowsThreePagesTabsAndThePrivacyOverlayUntilAgree() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        int white = activity.getResources().getColor(R.color.translucent_white);
        int dim = activity.getResources().getColor(R.color.translucent_white_50);

        // Tapping a tab moves the pager, and the chosen tab's text turns white while the others
        // drop to the 50% white.
        activity.findViewById(R.id.tab_outer_tool).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, ((TextView) activity.findViewById(R.id.ll_tool)).getCurrentTextColor());
        assertEquals(dim, ((TextView) activity.findViewById(R.id.ll_tab)).getCurrentTextColor());
        // Moving the pager directly must recolour the tabs too, so the colours follow the page and
        // not only the tap.
        pager.setCurrentItem(2);
        assertEquals(white, ((TextView) activity.findViewById(R.id.ll_me)).getCurrentTextColor());
        assertEquals(dim, ((TextView) activity.findViewById(R.id.ll_tool)).getCurrentTextColor());

        View overlay = activity.findViewById(R.id.overlay1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("ANTIVIRUS", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        click(activity, R.id.privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyAndServiceActivity.class.getName(), privacy.getComponent().getClassName());
        // The gotoWebview extra picks the page: 0 for the privacy policy link, 1 for the terms
        // link.
        assertEquals(0, privacy.getIntExtra("gotoWebview", -1));
        click(activity, R.id.terms);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("gotoWebview", -1));

        View agree = activity.findViewById(R.id.agree_button);
        SystemClock.sleep(600);
        // A touch down alone must leave the overlay in place; only the following up dismisses it.
        agree.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(200);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        agree.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(500);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(ConfigManager.getInstance().getBoolean("privacy_ok", false));
        // A second start reads the stored privacy_ok flag and shows no overlay.
        assertEquals(View.GONE, start().findViewById(R.id.overlay1).getVisibility());

        // Back closes the first open layer: the balloons, then the tip; then the activity's own.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both layers are opened at once, so the asserts below show that each back press closes
        // only one of them, balloons first.
        activity.balloonLayout.setVisibility(View.VISIBLE);
        activity.tipImage.setVisibility(View.VISIBLE);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, activity.balloonLayout.getVisibility());
        assertTrue(activity.balloonsStopped);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, activity.tipImage.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void appLockOnWithoutTheAccessibilityServiceLeadsToTheSettings() {
        // The app lock is stored as on while the test environment has no enabled accessibility
        // service, so start shows the lock dialog.
        ConfigManager.getInstance().putBoolean("app_lock_state", true);
        MainActivity activity = start();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ((unnamed.LockDialog) dialog).listener.onConfirm();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, started(activity));
    }

    @Test
    public void homeCountsRiskyAppsStillInstalledAndItsEntriesOpenTheirScreens() throws Exception {
        // Only com.example.risky is installed, so of the two stored risky packages only one still
        // counts.
        PackageInfo risky = new PackageInfo();
        risky.packageName = "com.example.risky";
        shadowOf(app.getPackageManager()).installPackage(risky);
        ConfigManager.getInstance().putString("antivirus_has_problem", "com.example.risky;com.example.gone");
        ConfigManager.getInstance().putBoolean("privacy_ok", true);
        MainActivity activity = start();
        HomeFragment home = (HomeFragment) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()
                .instantiateItem((ViewPager) activity.findViewById(R.id.pager), 0);
        TextView count = activity.findViewById(R.id.home_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        // Besides counting, the home page writes the stored list back without the package that is
        // no longer installed.
        assertEquals("com.example.risky", ConfigManager.getInstance().getString("antivirus_has_problem", ""));
        idle(3100);

        click(activity, R.id.home_junk);
        assertEquals(JunkScanSDKActivity.class.getName(), started(activity));
        click(activity, R.id.home_boost);
        assertEquals(BoostScanActivity.class.getName(), started(activity));
        click(activity, R.id.home_app_manager);
        assertEquals(AppManagerActivity.class.getName(), started(activity));
        click(activity, R.id.home_share);
        // The share entry opens the antivirus scan screen.
        assertEquals(AntiVirusScanActivity.class.getName(), started(activity));
        click(activity, R.id.home_space);
        assertEquals(SpaceAnlysisActivity.class.getName(), started(activity));

        // The gift floats balloons until the 20th loads the interstitial, which ends them.
        SystemClock.sleep(600);
        // Each balloon is placed using the width of the balloon layer, which is not laid out by
        // itself in this test, hence the manual layout straight after the tap.
        activity.findViewById(R.id.home_gift_frame).performClick();
        // The frame that lays out the shown layer, before the first balloon needs its width.
        View layer = activity.balloonLayout;
        layer.layout(0, 0, ((View) layer.getParent()).getWidth(), ((View) layer.getParent()).getHeight());
        waitFor(() -> activity.balloonLayout.getChildCount() > 0);
        waitFor(() -> activity.balloonsStopped);
        assertEquals(View.GONE, activity.balloonLayout.getVisibility());
        // Balloons keep coming until the 20th loads the interstitial, so at least 20 have been
        // counted by the time they stop.
        assertTrue(activity.balloonCount >= 20);
        click(activity, R.id.home_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Built without the launcher intent and with the overlay already agreed, so the home page
     * starts its pulse straight away.
     */
    @Test
    public void homePulseKeepsOneRoundAndEndsWithTheScreen() {
        ConfigManager.getInstance().putBoolean("privacy_ok", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After 8 s of frames the pulse has gone through its rounds, yet only one animator is
        // held, so finished rounds are not kept.
        idle(8000);
        ViewPager pager = controller.get().findViewById(R.id.pager);
        HomeFragment home = (HomeFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(1, home.animators.size());
        // Close the screen while the gift pulses: no round starts after it.
        View gift = controller.get().findViewById(R.id.home_gift);
        // Waits at most 200 frames, about 3.2 s, for the gift to show, so the screen is closed in
        // the middle of a pulse.
        for (int i = 0; i < 200 && gift.getVisibility() != View.VISIBLE; i++) {
            idle(16);
        }
        assertEquals(View.VISIBLE, gift.getVisibility());
        controller.pause().stop().destroy();
        idle(3000);
        // After 3 s more of frames with the screen destroyed, no animator is left or restarted.
        assertTrue(home.animators.isEmpty());
    }

    @Test
    public void toolsEntriesOpenTheirScreensAndTheStorageBarFillsIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigManager.getInstance().putBoolean("privacy_ok", true);
        // The storage permission is granted first, so the tools page can measure storage and the
        // space scans can run.
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle(200);
        TextView size = activity.findViewById(R.id.spacesize);
        // The storage bar's text has the " / " form of used over total space.
        assertTrue(size.getText().toString().contains(" / "));
        // The space scans run on background threads and set these static flags when they finish;
        // waiting here keeps them from running on into the taps below.
        waitFor(() -> SpaceAnlysisActivity.appsScanned && SpaceAnlysisActivity.imagesScanned
                && SpaceAnlysisActivity.audiosScanned && SpaceAnlysisActivity.videosScanned);

        click(activity, R.id.devicemenu);
        assertEquals(com.ralvavia.antivirus.deviceinfo.DeviceInfoActivity3.class.getName(), started(activity));
        click(activity, R.id.bigfilemenu);
        assertEquals(com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivity.class.getName(), started(activity));
        click(activity, R.id.batterymenu);
        assertEquals(com.ralvavia.antivirus.battery.activity.BatteryListActivity.class.getName(), started(activity));
        click(activity, R.id.similarmenu);
        assertEquals(com.ralvavia.antivirus.similar.activity.SimilarSDKActivity.class.getName(), started(activity));
        click(activity, R.id.appmanagermenu);
        assertEquals(AppManagerActivity.class.getName(), started(activity));
        click(activity, R.id.coolermenu);
        assertEquals(com.ralvavia.antivirus.cooler.activity.CoolerListActivity.class.getName(), started(activity));
        click(activity, R.id.notifyclean);
        assertEquals(com.ralvavia.antivirus.notification.activity.NotificationGuideActivity.class.getName(), started(activity));
        click(activity, R.id.adwallmenu);
        // The ad-wall entry opens a screen from another module and passes it the name of the store
        // to use in the app_store extra.
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.lorlebex.moduletlfamily.TLFamilyActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("com.android.vending", wall.getStringExtra("app_store"));
        click(activity, R.id.space_status);
        assertEquals(SpaceAnlysisActivity.class.getName(), started(activity));
    }

    @Test
    public void meCountsUpDaysAndCleanedSizeAndOpensItsScreens() {
        ConfigManager.getInstance().putBoolean("privacy_ok", true);
        ConfigManager.getInstance().putBoolean("havefirsttime", true);
        // The first start is set to two days and one minute ago, and the page shows "3": the count
        // includes the first day.
        ConfigManager.getInstance().putLong("firsttime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 60000);
        // 5 × 1024 × 1024 bytes is shown as "5.00MB".
        ConfigManager.getInstance().putLong("junk_save", 5L * 1024 * 1024);
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // 4 s of frames let both count-ups reach their final values before the text is checked.
        idle(4000);
        assertEquals(activity.getString(R.string.me_version_text, "3", "5.00MB"),
                ((TextView) activity.findViewById(R.id.version)).getText().toString());

        // Leaving the page stops a count-up that is still running.
        pager.setCurrentItem(1);
        // Coming back to the me page restarts the count-up, so it is running again when checked.
        pager.setCurrentItem(2);
        MeFragment me = activity.mePage;
        assertTrue(me.savedAnimator.isRunning());
        // Leaving the page for another stops the count-up.
        pager.setCurrentItem(0);
        assertFalse(me.savedAnimator.isRunning());

        click(activity, R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // The rate link is sent to the store app by package and points at the app page named in
        // its data.
        assertEquals("com.android.vending", rate.getPackage());
        assertTrue(rate.getDataString().endsWith("com.ralvavia.antivirus.pro"));
        click(activity, R.id.item_setting);
        assertEquals(MainSettingActivity.class.getName(), started(activity));
        click(activity, R.id.item_feedback);
        // Feedback goes out as an ACTION_SENDTO intent, so started reports that action.
        assertEquals(Intent.ACTION_SENDTO, started(activity));
        click(activity, R.id.item_clean_data);
        assertEquals(CleanDataActivity.class.getName(), started(activity));
        click(activity, R.id.item_about);
        assertEquals(AboutActivity.class.getName(), started(activity));
    }
}
