/*
 * Exercises BigFilesPickActivity, which shows the big files held in ScanData.bigFiles, using the
 * file, waitFor and pressAndConfirm helpers from BigFilesSDKActivityTest. open passes the
 * "formmain" extra. The first test opens from main, scans, deletes a ticked file and rescans. The
 * second ticks rows on one visit and checks that a later visit, opened with "formmain" false,
 * still deletes those same files.
 */
package com.ralvavia.antivirus.bigfile.activity;

import static com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivityTest.file;
import static com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivityTest.pressAndConfirm;
import static com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ScanData;

@RunWith(RobolectricTestRunner.class)
public class BigFilesPickActivityTest {

    private static ActivityController<BigFilesPickActivity> open(boolean fromMain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigFilesPickActivity.class)
                .putExtra("formmain", fromMain);
        return Robolectric.buildActivity(BigFilesPickActivity.class, intent).setup();
    }

    private static RecyclerView list(BigFilesPickActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Linear search on File equality that returns the file's index, used as the adapter position,
     * or -1 when absent; rows are found by file because the scan order is not assumed.
     */
    private static int row(File file) {
        for (int i = 0; i < ScanData.bigFiles.size(); i++) {
            if (ScanData.bigFiles.get(i).file.equals(file)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void scanDataListsBigFilesAndDeletesTheCheckedOnes() throws Exception {
        File big = file("Movies/a.mkv", 15L << 20);
        File other = file("DCIM/b.mp4", 11L << 20);
        // 100 bytes is too small to be listed, so the scan yields two rows and the size reads
        // "26", that is 15 + 11 MiB.
        file("notes.txt", 100);
        BigFilesPickActivity activity = open(true).get();
        waitFor(() -> list(activity).getAdapter() != null);
        TextView size = activity.findViewById(R.id.size);
        View delete = activity.findViewById(R.id.delete_selected);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("26", size.getText().toString());

        list(activity).findViewHolderForAdapterPosition(row(big)).itemView.performClick();
        assertTrue(delete.isEnabled());
        // Deleting big removes it from disk and from the list, drops the total to "11" and clears
        // the selection, so the delete button turns off.
        pressAndConfirm(delete);
        assertFalse(big.exists());
        assertTrue(other.exists());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("11", size.getText().toString());
        assertFalse(delete.isEnabled());

        // Rescan, with a row ticked before it: the new results start with nothing selected.
        file("Download/disk.iso", 10L << 20);
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        activity.findViewById(R.id.right_icon).performClick();
        // The rescan installs a new adapter, so the wait compares against the old instance rather
        // than checking for null.
        waitFor(() -> list(activity).getAdapter() != before);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // other (11 MiB) plus disk.iso (10 MiB) give "21".
        assertEquals("21", size.getText().toString());
        assertFalse(delete.isEnabled());
        // Rows are bound only after layout, so the view holder is awaited before clicking; the two
        // clicks show that a tick toggles the delete button on and off.
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(0) != null);
        View first = list(activity).findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        assertTrue(delete.isEnabled());
        first.performClick();
        assertFalse(delete.isEnabled());
    }

    @Test
    public void filesCheckedOnAnEarlierVisitGoWithTheirRows() throws Exception {
        File first = file("a/one.bin", 10L << 20);
        File second = file("b/two.bin", 11L << 20);
        File third = file("c/three.bin", 12L << 20);
        ActivityController<BigFilesPickActivity> earlier = open(true);
        waitFor(() -> list(earlier.get()).getAdapter() != null);
        list(earlier.get()).findViewHolderForAdapterPosition(row(first)).itemView.performClick();
        list(earlier.get()).findViewHolderForAdapterPosition(row(third)).itemView.performClick();
        // The first visit is torn down fully, so the second cannot reuse its views and must take
        // the ticks from shared state.
        earlier.pause().stop().destroy();

        // Opened with "formmain" false, yet delete is already enabled by the ticks made on the
        // earlier visit.
        BigFilesPickActivity activity = open(false).get();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = activity.findViewById(R.id.delete_selected);
        assertTrue(delete.isEnabled());
        pressAndConfirm(delete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(first.exists() || third.exists());
        assertTrue(second.exists());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // One child as well as one item: the deleted rows are gone from the laid-out view, not
        // just from the adapter.
        assertEquals(1, list(activity).getChildCount());
        assertEquals("11", ((TextView) activity.findViewById(R.id.size)).getText().toString());
    }
}
