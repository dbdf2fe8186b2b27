/*
 * Robolectric tests of AntiVirusListActivity on a faked scan: two risky apps put into
 * AntiVirusScanActivity's static lists and text on the clipboard. They check the row count and
 * summary, the detail dialog's ignore and uninstall buttons, the ignore-list round trip, the
 * action button that uninstalls checked apps, clears the clipboard and opens
 * AntiVirusResultActivity, and that apps removed while paused leave the list on resume. Removal
 * goes through the package manager shadow plus pause and resume; ignored apps are read back from
 * the LitePal table of AntivirusBean.
 */
package com.ralvavia.antivirus.antivirus.activity;

import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlebex.sdk.data.AppInfo;
import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.antivirus.bean.AntivirusBean;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ConfigManager;
import unnamed.VirusDetailDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusListActivityTest {

    private ActivityController<AntiVirusListActivity> controller;
    private AntiVirusListActivity activity;
    private RecyclerView list;

    /**
     * Runs before each test; the scan lists are static, so they are cleared first or rows from an
     * earlier test would remain.
     */
    @Before
    public void scanFoundTwoRiskyAppsAndTheClipboardHoldsText() throws Exception {
        AntiVirusScanActivity.virusAppInfos.clear();
        AntiVirusScanActivity.allAppInfos.clear();
        installApp("com.example.bad1", "bad one");
        installApp("com.example.bad2", "bad two");
        // bad1 scores 9 and bad2 scores 7; both also go into allAppInfos.
        AntiVirusScanActivity.virusAppInfos.add(verdict("com.example.bad1", 9, "Trojan.A"));
        AntiVirusScanActivity.virusAppInfos.add(verdict("com.example.bad2", 7, "Trojan.B"));
        AntiVirusScanActivity.allAppInfos.addAll(AntiVirusScanActivity.virusAppInfos);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "my pin"));
        // visible() attaches the window so rows lay out and can be found and clicked.
        controller = Robolectric.buildActivity(AntiVirusListActivity.class, new Intent().putExtra("noNet", false))
                .setup().visible();
        activity = controller.get();
        list = (RecyclerView) activity.findViewById(R.id.item_list);
        // Moves the fake clock 1.2 s so delayed work after creation has run before any test.
        idle(1200);
    }

    private static AppInfo verdict(String packageName, int score, String virusName) {
        AppInfo info = new AppInfo(packageName, packageName.toUpperCase());
        info.score = score;
        info.virusName = virusName;
        return info;
    }

    /**
     * Runs main-looper tasks due within ms, moving the fake clock forward.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Scrolls to the row and lays it out first, since the holder of an unbound position is null.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a row and returns the detail dialog it opens.
     */
    private VirusDetailDialog openRow(int position) {
        row(position).performClick();
        idle(100);
        return (VirusDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheDialogWhoseIgnoreAndUninstallTakeAppsOffAndTheIgnoreListReloads() {
        // Five rows, with two risky apps and one privacy problem counted in the summary.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("2 risky apps and 1 privacy problems found", text(activity.getWindow().getDecorView(), R.id.summary_text));

        // Position 1 holds bad2 and position 2 bad1, as the second test also relies on.
        VirusDetailDialog dialog = openRow(1);
        assertEquals("com.example.bad2", text(dialog.getView(), R.id.virus_detail_label));
        assertEquals("Version: 3", text(dialog.getView(), R.id.virus_detail_version));
        assertTrue(text(dialog.getView(), R.id.virus_detail_size).startsWith("Size:7"));
        // Ignore stores one AntivirusBean for bad2, removes its row (5 to 4) and drops it from
        // virusAppInfos.
        dialog.getView().findViewById(R.id.virus_detail_ignore).performClick();
        idle(500);
        List<AntivirusBean> ignored = DataSupport.findAll(AntivirusBean.class);
        assertEquals(1, ignored.size());
        assertEquals("com.example.bad2", ignored.get(0).getPackageName());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, AntiVirusScanActivity.virusAppInfos.size());

        // Position 1 is now bad1.
        openRow(1).getView().findViewById(R.id.virus_detail_uninstall).performClick();
        // Uninstall from the dialog asks the system to delete the package, with request code 1134.
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.bad1", uninstall.intent.getDataString());
        assertEquals(1134, uninstall.requestCode);
        // The package is removed as the system would do it, then pause and resume make the screen
        // check again; bad1's row goes (4 to 3).
        shadowOf(activity.getPackageManager()).deletePackage("com.example.bad1");
        controller.pause().resume();
        idle(500);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(AntiVirusScanActivity.virusAppInfos.isEmpty());

        activity.findViewById(R.id.ignore_container).performClick();
        ShadowActivity.IntentForResult ignoreList = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AntiVirusIgnoreListActivity.class.getName(), ignoreList.intent.getComponent().getClassName());
        // The started intent is not run, so the ignore screen is built separately and reads the
        // stored beans.
        AntiVirusIgnoreListActivity ignoreScreen = Robolectric.buildActivity(AntiVirusIgnoreListActivity.class)
                .setup().get();
        View row = ((android.view.ViewGroup) ignoreScreen.findViewById(R.id.ignore_list)).getChildAt(0);
        assertEquals("com.example.bad2", text(row, R.id.ignore_item_name));
        // Removing the one entry empties the table and sets RESULT_OK.
        row.findViewById(R.id.ignore_item_remove).performClick();
        assertTrue(DataSupport.findAll(AntivirusBean.class).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(ignoreScreen).getResultCode());
        // Handing the OK result back makes the list reload; bad2 does not return, rows stay at 3
        // and no second decoration is added.
        shadowOf(activity).receiveResult(ignoreList.intent, Activity.RESULT_OK, null);
        idle(1200);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void actionUninstallsTheCheckedAppsClearsTheClipboardAndOpensTheResult() {
        // Uncheck bad1 (the lower row): only bad2 is uninstalled.
        ((android.widget.CheckBox) row(2).findViewById(R.id.antivirus_item_check)).performClick();
        // The action button is pressed with a down then an up touch at (5,5) inside it.
        View button = activity.findViewById(R.id.action_btn);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(500);

        // Exactly one request, code 1135, for bad2 only.
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("package:com.example.bad2", uninstall.intent.getDataString());
        assertEquals(1135, uninstall.requestCode);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // The clipboard's text has been cleared.
        assertEquals(null, clip.getItemAt(0).getText());

        // bad2 is removed, and resuming lets the screen notice and move on.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.bad2");
        controller.pause().resume();
        idle(1000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntiVirusResultActivity.class.getName(), result.getComponent().getClassName());
        // One problem app, one dealt with and one clipboard item are reported to the result
        // screen.
        assertEquals(1, result.getIntExtra("appInfosProblemSize", -1));
        assertEquals(1, result.getIntExtra("appInfosProblemSizeDeal", -1));
        assertEquals(1, result.getIntExtra("clipNumber", -1));
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Once destroyed, config holds bad1, the app left unhandled.
        assertEquals("com.example.bad1", ConfigManager.getInstance().getString("antivirus_has_problem", null));
    }

    @Test
    public void afterTheIgnoreListTheActionRequestsEachCheckedAppOnce() {
        // The ignore list is returned from at once with OK, so the list reloads before the action.
        activity.findViewById(R.id.ignore_container).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle(1200);
        View button = activity.findViewById(R.id.action_btn);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(500);
        // Exactly two requests for two different bad packages and no third: the reload does not
        // duplicate checked apps.
        String first = shadowOf(activity).getNextStartedActivityForResult().intent.getDataString();
        String second = shadowOf(activity).getNextStartedActivityForResult().intent.getDataString();
        assertTrue(first.startsWith("package:com.example.bad") && second.startsWith("package:com.example.bad") && !first.equals(second));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void appsUninstalledSideBySideWhilePausedBothLeaveTheList() {
        // Both are removed while paused; rows drop from 5 to 3 on resume with no looper idling, so
        // the check happens within resume.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.bad1");
        shadowOf(activity.getPackageManager()).deletePackage("com.example.bad2");
        controller.pause().resume();
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(AntiVirusScanActivity.virusAppInfos.isEmpty());
    }
}
