/*
 * Robolectric test of one social app's photo gallery. Three JPEGs are written under the app's
 * media folder and scanned, and the gallery is opened with the packageName extra. The test deletes
 * one picked photo and checks that the static pictureFiles, pictureCounts and pictureSizes maps
 * shrink to match. It then deletes the rest through select-all and checks that everything reaches
 * zero.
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
public class SocialGalleryActivityTest {

    @Test
    public void deletesPhotosPickedOneByOneOrAll() throws Exception {
        install("com.whatsapp", "WhatsApp");
        file("WhatsApp/Media/a.jpg", 100);
        file("WhatsApp/Media/b.jpg", 200);
        file("WhatsApp/Media/c.jpg", 400);
        scanSocialApps();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialGalleryActivity.class)
                .putExtra("packageName", "com.whatsapp");
        SocialGalleryActivity activity = Robolectric.buildActivity(SocialGalleryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TextView delete = activity.findViewById(R.id.delete_button);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // The size is read before the delete, because File.length() returns 0 once the file is
        // gone.
        File first = SocialActivity.pictureFiles.get("com.whatsapp").get(0).file;
        long firstSize = first.length();

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(delete.isEnabled());
        // A tap on delete is enough here; unlike the other cleaners, no confirm dialog is pressed.
        tap(delete);
        assertFalse(first.exists());
        assertEquals(2, SocialActivity.pictureFiles.get("com.whatsapp").size());
        assertEquals(2, (int) SocialActivity.pictureCounts.get("com.whatsapp"));
        // The three photos total 100 + 200 + 400 = 700 bytes. Which one sits first is not fixed,
        // so its measured size is subtracted, for example 700 − 100 = 600 if a.jpg is first.
        assertEquals(700 - firstSize, (long) SocialActivity.pictureSizes.get("com.whatsapp"));
        assertFalse(delete.isEnabled());

        // With two photos left, select-all marks both; the wait ensures the second row is bound
        // before checking.
        activity.findViewById(R.id.select_all_layout).performClick();
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertTrue(activity.findViewById(R.id.select_all_view).isSelected());
        assertTrue(delete.isEnabled());
        tap(delete);
        assertTrue(SocialActivity.pictureFiles.get("com.whatsapp").isEmpty());
        assertEquals(0, (int) SocialActivity.pictureCounts.get("com.whatsapp"));
        assertEquals(0, (long) SocialActivity.pictureSizes.get("com.whatsapp"));
        // After deleting all, the file list is empty, the count and size maps hold 0 and the grid
        // has no items.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
