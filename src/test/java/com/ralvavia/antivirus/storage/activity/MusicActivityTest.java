/*
 * Robolectric test of the music cleaner. Two MP3 rows are placed in the test MediaStore, and the
 * test waits until the list shows both. It checks the count and size labels, selects one song by
 * its path and deletes it through the confirm dialog. It then checks the disk and the labels, and
 * that a further delete with nothing selected changes nothing.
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
public class MusicActivityTest {

    @Test
    public void deletesTheSelectedSongsFromDiskAndList() throws Exception {
        setUpMediaStore();
        File keep = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/keep.mp3", 1000);
        File drop = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/drop.mp3", 2000);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view_music);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2 files", text(activity, R.id.text_junk_find));
        // 1000 + 2000 bytes make "3.0 kB". After the delete only the 1000-byte file remains,
        // giving "1.0 kB".
        assertEquals("3.0 kB", text(activity, R.id.text_junk_size));
        TextView button = activity.findViewById(R.id.btn_action);

        // Both rows must be bound, because the row to click may be position 1.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The order of adapter.data is not fixed by the test, so the row to click is chosen by
        // matching drop's path.
        int dropRow = activity.adapter.data.get(0).path.equals(drop.getPath()) ? 0 : 1;
        list.findViewHolderForAdapterPosition(dropRow).itemView.performClick();
        assertTrue(button.isEnabled());
        tap(button);
        confirm();

        assertFalse(drop.exists());
        assertTrue(keep.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 files", text(activity, R.id.text_junk_find));
        assertEquals("1.0 kB", text(activity, R.id.text_junk_size));
        assertFalse(button.isEnabled());
        // A second delete with nothing selected takes nothing off.
        tap(button);
        assertEquals("1 files", text(activity, R.id.text_junk_find));
    }

    /**
     * Reads a label with non-breaking spaces turned into plain ones, so size strings such as "3.0
     * kB" compare as written.
     */
    private static String text(MusicActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\u00a0", " ");
    }
}
