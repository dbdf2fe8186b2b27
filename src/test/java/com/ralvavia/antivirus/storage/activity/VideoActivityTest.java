/*
 * Checks the video cleanup screen end to end under Robolectric. Two video files are registered in
 * a fake media store, and the activity lists them with a file count and a total size. Both rows
 * are then selected and deleted through the confirm step. The test requires the files on disk, the
 * provider rows, the list rows and both totals to be gone afterwards, and the delete button to be
 * off.
 */
package com.ralvavia.antivirus.storage.activity;

import static com.ralvavia.antivirus.storage.activity.StorageTestSupport.*;
import static org.junit.Assert.*;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void deletesTheSelectedVideosFromMediaStoreDiskAndList() throws Exception {
        setUpMediaStore();
        File first = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/first.mp4", 3000);
        File second = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/second.mp4", 5000);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Videos_recyclerView);
        // The wait covers both the item count and a bound view holder at position 1, because the
        // second click below needs that holder; checking the count alone could leave it null.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("2 files", text(activity, R.id.count_text));
        // 3000 + 5000 bytes gives 8000, which the label shows as 8.0 kB, so this expected value
        // implies decimal kilobytes.
        assertEquals("8.0 kB", text(activity, R.id.size_text));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView button = activity.findViewById(R.id.delete_button);
        assertTrue(button.isEnabled());
        tap(button);
        confirm();

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(0, provider.rows.size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0 files", text(activity, R.id.count_text));
        assertEquals("0 B", text(activity, R.id.size_text));
        // With nothing left selected, the delete button is disabled again.
        assertFalse(button.isEnabled());
    }

    private static String text(VideoActivity activity, int id) {
        // Formatted sizes may carry a no-break space between number and unit. Swapping it for a
        // plain space lets the assertions compare against strings like "8.0 kB".
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\u00a0", " ");
    }
}
