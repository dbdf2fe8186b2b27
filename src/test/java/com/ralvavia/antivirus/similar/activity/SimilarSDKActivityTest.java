/*
 * Robolectric test of the similar-photos screen. It writes random-byte files to external storage,
 * starts the activity and waits on its static scanFinished flag. It then checks the grouping, the
 * size summary, the select-all switch and the clean button, and ends by deleting one copy. Files
 * with the same size and seed are byte-identical, so only a.jpg and "a copy.jpg" can form a group:
 * b.jpg shares only the size and c.png only the seed. The static groups list is read directly to
 * learn which file of the pair is marked best.
 */
package com.ralvavia.antivirus.similar.activity;

import static com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivityTest.pressAndConfirm;
import static com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimilarSDKActivityTest {

    /**
     * Random with a fixed seed yields the same bytes on every call, so two calls with equal size
     * and seed give identical files. mkdirs is needed because the folders do not exist yet in the
     * test's storage.
     */
    private static File photo(String path, int size, long seed) throws IOException {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void identicalPhotosAreGroupedAndTheCopiesCleaned() throws Exception {
        // 2 << 20 is 2,097,152 bytes (2 MiB); 1 << 20 at c.png is 1 MiB.
        File original = photo("DCIM/Camera/a.jpg", 2 << 20, 1);
        File copy = photo("Pictures/a copy.jpg", 2 << 20, 1);
        File sameSize = photo("DCIM/Camera/b.jpg", 2 << 20, 2);
        File other = photo("DCIM/Camera/c.png", 1 << 20, 1);
        // Reset before launch, so waitFor below reacts only to this scan finishing and not to a
        // flag left set.
        SimilarSDKActivity.scanFinished = false;
        SimilarSDKActivity activity = Robolectric.buildActivity(SimilarSDKActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimilarSDKActivity.class)).setup().get();

        waitFor(() -> SimilarSDKActivity.scanFinished);
        RecyclerView list = activity.findViewById(R.id.rv_duplicate_photo);
        TextView total = activity.findViewById(R.id.head_duplicate_photo_size_value);
        TextView summary = activity.findViewById(R.id.head_dup_photo_summary_text);
        SwitchCompat selectAll = activity.findViewById(R.id.head_common_selectall_switch);
        View clean = activity.findViewById(R.id.btn_duplicate_photo_bottom);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, SimilarSDKActivity.groups.get(0).files.size());
        assertEquals("4", total.getText().toString());
        // Only the copy that is not kept counts toward what will be cleaned: one 2 MiB file of the
        // identical pair, shown as "2 MB".
        assertEquals("2 MB", summary.getText().toString());
        assertTrue(selectAll.isChecked() && clean.isEnabled());

        // Turning the switch off deselects every file, so the summary drops to "0 MB" and the
        // clean button is disabled; turning it on restores both.
        selectAll.setChecked(false);
        assertEquals("0 MB", summary.getText().toString());
        assertFalse(clean.isEnabled());
        selectAll.setChecked(true);
        assertEquals("2 MB", summary.getText().toString());
        assertTrue(clean.isEnabled());

        // Unticking the copy by hand turns the switch off, so its next tap selects all again.
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the file not marked best. The test relies on the rows in dup_group_files following
        // the order of groups.get(0).files.
        int copyIndex = SimilarSDKActivity.groups.get(0).files.get(0).best ? 1 : 0;
        ViewGroup files = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dup_group_files);
        files.getChildAt(copyIndex).performClick();
        assertEquals("0 MB", summary.getText().toString());
        assertFalse(selectAll.isChecked());
        selectAll.performClick();
        assertEquals("2 MB", summary.getText().toString());

        // Some: only the copy that is not kept, ticked by hand.
        selectAll.setChecked(false);
        // Idling lets the list rebind after the switch change. The row view is then looked up
        // again, because the earlier reference may no longer be the bound one.
        shadowOf(Looper.getMainLooper()).idle();
        files = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dup_group_files);
        files.getChildAt(copyIndex).performClick();
        assertEquals("2 MB", summary.getText().toString());
        assertTrue(clean.isEnabled());

        // pressAndConfirm comes from BigFilesSDKActivityTest and is used here to press clean and
        // accept its dialog.
        pressAndConfirm(clean);
        // Exactly one of the identical pair survives, whichever was marked best; the test does not
        // fix which one.
        assertTrue(original.exists() != copy.exists());
        assertTrue(sameSize.exists() && other.exists());
        // With one file left the pair no longer forms a group, so the list is empty and the header
        // total reads "0".
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0", total.getText().toString());
        assertFalse(clean.isEnabled() || selectAll.isChecked());
    }
}
