/*
 * Drives a full junk scan over files written to Robolectric's external storage, then works through
 * the result list: it opens a group and unchecks one file, unchecks a whole group from its header,
 * and toggles a group that is both collapsed and switched to mode 0. Each step is checked against
 * the total shown. A final clean is checked against the files left on disk and the saved size
 * stored in ConfigManager. The list rows are found by position, so each expand or collapse shifts
 * the positions the later steps use.
 */
package com.ralvavia.antivirus.junk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ConfigManager;
import unnamed.FileDetailDialog;

@RunWith(RobolectricTestRunner.class)
public class JunkScanSDKActivityTest {

    /**
     * Writes a zero-filled file of exactly size bytes, creating the folders first, so every junk
     * total below is a plain sum of these sizes.
     */
    private static File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The clean button stays disabled while the scan runs on a real background thread; this polls
     * up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so that posted
     * results reach the views.
     */
    private static void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 500 && !view.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanShowsGroupsAndCleanDeletesCheckedFiles() throws Exception {
        // Without this grant the activity would not be able to scan external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.chat";
        // Only installed packages count as apps: the cache of com.example.chat is app cache, while
        // the folder of com.example.gone, which is never installed, is what the scan must report
        // as residual data.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        File root = Environment.getExternalStorageDirectory();
        File cache = new File(root, "Android/data/com.example.chat/cache");
        File kept = file(cache, "kept.bin", 500);
        File cached = file(new File(cache, "img"), "a.bin", 1000);
        File log = file(new File(root, "logs"), "x.log", 300);
        File residual = file(new File(root, "Android/data/com.example.gone/files"), "f.dat", 200);
        // The photo is the control file: it sits outside every junk location and must survive the
        // clean.
        File photo = file(new File(root, "DCIM"), "p.jpg", 700);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JunkScanSDKActivity.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        JunkScanSDKActivity activity = Robolectric.buildActivity(JunkScanSDKActivity.class, intent).setup().get();
        View clean = activity.findViewById(R.id.junk_clean);
        waitFor(clean);
        // Three groups result: app cache (kept.bin and img/a.bin), logs (x.log) and residual data
        // (f.dat); the photo is in none of them.
        assertEquals(3, activity.getHeaderItems().size());
        TextView total = (TextView) activity.findViewById(R.id.junk_total);
        // 500 + 1000 + 300 + 200 = 2000 bytes of junk, shown as "2.0 kB".
        assertTrue(total.getText().toString(), total.getText().toString().contains("2.0 kB"));

        // Open the app-cache group and its file list, then uncheck kept.bin.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.junk_list);
        // Expanding the first header inserts its sub-row at position 1, which pushes the log
        // header to 2 and the residual header to 3.
        list.getChildAt(0).findViewById(R.id.id_expand_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        row.findViewById(R.id.id_sub_toggle).performClick();
        View children = row.findViewById(R.id.id_sub_children);
        assertEquals(View.VISIBLE, children.getVisibility());
        for (int i = 0; i < ((android.view.ViewGroup) children).getChildCount(); i++) {
            View line = ((android.view.ViewGroup) children).getChildAt(i);
            // Rows are matched by the file name shown in their description, because their order
            // inside the sub-row is not fixed by the test.
            if ("kept.bin".equals(((TextView) line.findViewById(R.id.id_description)).getText().toString())) {
                // Tapping the row's expand control opens the detail dialog for that file; the
                // check tap that follows is separate from it.
                line.findViewById(R.id.id_child_expand).performClick();
                assertTrue(ShadowDialog.getLatestDialog() instanceof FileDetailDialog);
                line.findViewById(R.id.id_child_check).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // With one of its two files unchecked, the app-cache group's type reads 2.
        assertEquals(2, activity.getHeaderItems().get(0).type);
        // 2000 − 500 for kept.bin = 1500 bytes, shown as "1.5 kB".
        assertTrue(total.getText().toString(), total.getText().toString().contains("1.5 kB"));
        // Uncheck the whole log group through its header.
        list.getChildAt(2).findViewById(R.id.id_header_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecking the whole log group removes its 300 bytes: 1500 − 300 = 1200, shown as "1.2
        // kB".
        assertTrue(total.getText().toString(), total.getText().toString().contains("1.2 kB"));
        // Collapse the app-cache group: the residual group moves up a row. In mode 0 too, a tap on
        // its header acts on that group, and its icon follows its check once the row is redrawn.
        activity.getHeaderItems().get(2).mode = 0;
        // Collapsing removes the sub-row again, so the residual header moves from position 3 to 2.
        list.getChildAt(0).findViewById(R.id.id_expand_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two taps uncheck and then recheck the residual group, so the total must come back to 1.2
        // kB; a tap that hit the wrong group or did nothing would leave a different total or icon.
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_header_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(total.getText().toString(), total.getText().toString().contains("1.2 kB"));
        ImageView icon = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_check_icon);
        // The icon is read from the view holder of position 2 after the redraw, so this checks the
        // rebound row and not a stale view.
        assertEquals(R.drawable.junk_check_all, shadowOf(icon.getDrawable()).getCreatedFromResId());

        clean.performClick();
        // Cleaning runs off the main thread, so the test waits for the total text to report it.
        waitForClean(activity);
        assertFalse(cached.exists());
        assertTrue(log.exists());
        // For residual data the whole folder goes, not only the file inside it.
        assertFalse(residual.getParentFile().exists());
        assertTrue(kept.exists());
        assertTrue(photo.exists());
        // The saved size covers only what was deleted: 1000 for img/a.bin plus 200 for f.dat =
        // 1200 bytes.
        assertEquals(1200L, ConfigManager.getInstance().getLong("junk_save"));
    }

    /**
     * Polls up to 500 times, 10 ms apart, until the total text contains "cleaned", idling the main
     * looper between tries so that the posted update can arrive.
     */
    private static void waitForClean(JunkScanSDKActivity activity) throws InterruptedException {
        TextView total = (TextView) activity.findViewById(R.id.junk_total);
        for (int i = 0; i < 500 && !total.getText().toString().contains("cleaned"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
