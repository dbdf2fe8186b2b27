/*
 * Writes files into the app's internal cache, external cache and files folders, then starts
 * CleanDataActivity. It checks that the size shown counts only the two caches, that the button
 * deletes both caches and keeps the files folder, and that the done text reports the same size.
 */
package com.ralvavia.antivirus.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class CleanDataActivityTest {

    /**
     * Writes a zero-filled file of size bytes, creating its folder first, so the sizes below add
     * up exactly.
     */
    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void clearsCachedDataAndShowsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits one folder deep, so the size count and the delete must both go into
        // subfolders.
        File inner = write(new File(app.getCacheDir(), "img"), "a.bin", 1024);
        File outer = write(app.getExternalCacheDir(), "b.bin", 1024);
        // A 10-byte file outside the caches: it must not be counted in the size and must survive
        // the clean.
        File kept = write(app.getFilesDir(), "keep.bin", 10);

        CleanDataActivity activity = Robolectric.buildActivity(CleanDataActivity.class, new Intent(app, CleanDataActivity.class)).setup().get();
        TextView size = activity.findViewById(R.id.clean_data_size);
        // 1024 + 1024 = 2048 bytes, shown as "2.0KB".
        assertEquals(app.getString(R.string.clean_data_size, "2.0KB"), size.getText().toString());
        // The clean runs within the click: the files are checked right after it, with no looper
        // idling.
        activity.findViewById(R.id.clean_data_btn).performClick();
        assertFalse(inner.exists());
        assertFalse(outer.exists());
        assertTrue(kept.exists());
        assertEquals(app.getString(R.string.clean_data_done, "2.0KB"), size.getText().toString());
    }
}
