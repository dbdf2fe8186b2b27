/*
 * Tests BigFilesSDKActivity's own storage scan and holds helpers that the pick test reuses. file
 * makes a sized file under external storage, and waitFor polls while the main looper runs.
 * pressAndConfirm sends a real press and release, waits out the animation and accepts the dialog.
 * The test watches the static scanFinished flag to know when the background scan is done, then
 * reads rows from the static bigFiles list.
 */
package com.ralvavia.antivirus.bigfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BigFilesSDKActivityTest {

    public static File file(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first; setLength then gives the file its size without writing
        // the bytes.
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, letting the worker threads go on. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The wait gives up after 10 seconds, and the closing assert then fails with "timed out"
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Sleeping lets worker threads post their results; idling then runs whatever they
            // posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Presses and releases the view, runs the release animation and confirms the dialog. */
    public static void pressAndConfirm(View button) {
        long now = SystemClock.uptimeMillis();
        // Touch events are used instead of performClick so that the button's release animation
        // runs; the dialog appears after it.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second idle lets the deletion and list refresh queued by the positive button run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void scanListsBigFilesAndDeletesTheCheckedOnes() throws Exception {
        File big = file("Movies/big.mp4", 12L << 20);
        File bigger = file("Download/deep/bigger.zip", 20L << 20);
        // 4096 bytes stays out of the list, so two rows are expected with a total of "32", that is
        // 12 + 20 MiB.
        File small = file("Download/small.txt", 4096);
        // The flag is static and could still be true from an earlier scan, which would end the
        // wait before this scan is done.
        BigFilesSDKActivity.scanFinished = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigFilesSDKActivity.class)
                .putExtra("formmain", true);
        BigFilesSDKActivity activity = Robolectric.buildActivity(BigFilesSDKActivity.class, intent).setup().get();

        waitFor(() -> BigFilesSDKActivity.scanFinished);
        RecyclerView list = activity.findViewById(R.id.bigfilelist);
        TextView total = activity.findViewById(R.id.total_Mb);
        View delete = activity.findViewById(R.id.deletebtn);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("32", total.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.scan_layout).getVisibility());
        assertFalse(delete.isEnabled());

        // Scan order is not fixed, so the row for big is picked by matching the first entry's
        // path.
        int row = BigFilesSDKActivity.bigFiles.get(0).path.equals(big.getPath()) ? 0 : 1;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(delete.isEnabled());
        pressAndConfirm(delete);

        assertFalse(big.exists());
        assertTrue(bigger.exists() && small.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("20", total.getText().toString());
        assertFalse(delete.isEnabled());

        // Rescan finds what is left.
        file("Music/new.flac", 11L << 20);
        activity.findViewById(R.id.right_icon).performClick();
        // The refresh clears the flag at once, so the wait below covers the new scan and not the
        // old result.
        assertFalse(BigFilesSDKActivity.scanFinished);
        waitFor(() -> BigFilesSDKActivity.scanFinished);
        assertEquals(2, list.getAdapter().getItemCount());
        // bigger (20 MiB) and new.flac (11 MiB) give "31".
        assertEquals("31", total.getText().toString());
    }
}
