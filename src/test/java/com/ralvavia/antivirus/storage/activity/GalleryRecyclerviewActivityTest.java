/*
 * Robolectric test of the gallery cleaner. Three images in two folders are written to disk and
 * listed in the test MediaStore, and the test waits until the activity's items list is filled. It
 * then selects the single image of the second folder, deletes it through the confirm dialog, and
 * checks the file system, the list and the labels.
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
public class GalleryRecyclerviewActivityTest {

    @Test
    public void groupsImagesByFolderAndDeletesTheSelectedOnes() throws Exception {
        setUpMediaStore();
        File a1 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/a1.jpg", 1000);
        File a2 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/a2.jpg", 2000);
        File b1 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/b1.png", 4000);
        final GalleryRecyclerviewActivity activity = Robolectric.buildActivity(GalleryRecyclerviewActivity.class).setup().get();
        // 7 items come from three images plus a header and a footer for each of the two folders (3
        // + 2 × 2). Deleting b1 also removes its folder's header and footer, which leaves 4.
        waitFor(() -> activity.items.size() == 7);
        TextView size = activity.findViewById(R.id.text_junk_size);
        // 1000 + 2000 + 4000 = 7000 bytes shows as "7.0 kB" in decimal units. Non-breaking spaces
        // in the label are replaced so the expected text can use a plain space.
        assertEquals("7.0 kB", size.getText().toString().replace("\u00a0", " "));
        TextView button = activity.findViewById(R.id.btn_action);
        assertFalse(button.isEnabled());

        // Check the only image of the second folder: its header and footer go with it.
        RecyclerView list = activity.findViewById(R.id.recycler_view_images);
        int b1Position = -1;
        for (int i = 0; i < activity.items.size(); i++) {
            // Rows of type 3 are the ones the test treats as carrying a file. b1's position is
            // found by path because the folder order in items is not fixed by the test.
            if (activity.items.get(i).type == 3 && activity.items.get(i).file.path.equals(b1.getPath())) {
                b1Position = i;
            }
        }
        // Scrolling, then one looper idle through waitFor(() -> true), lays out the row so that
        // findViewHolderForAdapterPosition returns a holder.
        list.scrollToPosition(b1Position);
        waitFor(() -> true);
        list.findViewHolderForAdapterPosition(b1Position).itemView.performClick();
        // The find label now counts the selection, one file, and the action button turns on.
        assertEquals("1 files", ((TextView) activity.findViewById(R.id.text_junk_find)).getText().toString());
        assertTrue(button.isEnabled());

        tap(button);
        confirm();
        assertFalse(b1.exists());
        assertTrue(a1.exists() && a2.exists());
        assertEquals(4, activity.items.size());
        // 7000 minus b1's 4000 bytes leaves 3000, shown as "3.0 kB".
        assertEquals("3.0 kB", size.getText().toString().replace("\u00a0", " "));
        assertFalse(button.isEnabled());
    }
}
