/*
 * Robolectric test of one social app's video gallery. It writes two videos, scans, opens the
 * gallery for the package, selects all and then unticks one video. It then deletes, checking that
 * only the still-selected video leaves disk and that the static videoFiles, videoCounts and
 * videoSizes maps are updated to match.
 */
package com.ralvavia.antivirus.storage.activity;

import static com.ralvavia.antivirus.storage.activity.StorageTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialGalleryVideoActivityTest {

    @Test
    public void selectAllThenUnselectOneDeletesTheRest() throws Exception {
        install("com.facebook.orca", "Messenger");
        File keep = file("Movies/Messenger/a.mp4", 100);
        File gone = file("Movies/Messenger/b.mp4", 300);
        scanSocialApps();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialGalleryVideoActivity.class)
                .putExtra("packageName", "com.facebook.orca");
        SocialGalleryVideoActivity activity = Robolectric.buildActivity(SocialGalleryVideoActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TextView delete = activity.findViewById(R.id.delete_button);
        // Both rows must be bound before select-all, so that either row can be clicked afterwards.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);

        activity.findViewById(R.id.select_all_layout).performClick();
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // The row order comes from the static videoFiles list, so the row to untick is found by
        // comparing its file with keep.
        int keepRow = SocialActivity.videoFiles.get("com.facebook.orca").get(0).file.equals(keep) ? 0 : 1;
        grid.findViewHolderForAdapterPosition(keepRow).itemView.performClick();
        // Unticking one video after select-all clears the select-all indicator, yet delete stays
        // enabled for the remaining selection.
        assertFalse(activity.findViewById(R.id.select_all_view).isSelected());
        assertTrue(delete.isEnabled());
        tap(delete);

        assertTrue(keep.exists());
        assertFalse(gone.exists());
        assertEquals(1, SocialActivity.videoFiles.get("com.facebook.orca").size());
        assertEquals(1, (int) SocialActivity.videoCounts.get("com.facebook.orca"));
        // Only the 100-byte video remains, so the count is 1 and the size is 100.
        assertEquals(100, (long) SocialActivity.videoSizes.get("com.facebook.orca"));
    }
}
