/*
 * Tests the similar-photos screen on real PNG files written to external storage. Two 640×640
 * pictures share seed 7 and differ in one pixel; a third, with seed 8 and a different size, should
 * not match, so the scan should produce one group of two. The test reads SimilarState, the shared
 * counters the screen keeps, while ticking a photo, toggling select-all and running the clean. It
 * then checks which files remain on disk.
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
import com.ralvavia.antivirus.main.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SimilarState;

@RunWith(RobolectricTestRunner.class)
public class Similar4ActivityTest {

    /** A noisy picture; the same seed gives the same picture, touched gives a few pixels changed. */
    private static File image(String path, int width, int height, long seed, boolean touched) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each pixel takes the next seeded random RGB value, so equal seeds and sizes give
                // identical pictures.
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        if (touched) {
            // Setting pixel (3, 3) to white changes one pixel, leaving the picture a look-alike
            // but not identical.
            image.setRGB(3, 3, 0xffffff);
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void lookAlikePhotosAreGroupedAndTheTickedOnesCleaned() throws Exception {
        File first = image("DCIM/Camera/one.png", 640, 640, 7, false);
        File second = image("DCIM/Camera/two.png", 640, 640, 7, true);
        File other = image("Pictures/other.png", 320, 480, 8, false);
        MainActivity.sAppOpened = true;
        Similar4Activity activity = Robolectric.buildActivity(Similar4Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Similar4Activity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_duplicate_photo);
        // Waits until the list is shown with a single group row, then idles the main looper for
        // pending UI work.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SimilarState.groups.size());
        // The total counts the bytes of both grouped files.
        assertEquals(first.length() + second.length(), SimilarState.totalBytes);
        TextView summary = activity.findViewById(R.id.head_dup_photo_summary_text);
        View clean = activity.findViewById(R.id.btn_duplicate_photo_bottom);
        // Nothing is selected yet, so the clean button is disabled.
        assertFalse(clean.isEnabled());

        // A tap on the tick of the photo that is not the best one selects it.
        ViewGroup grid = (ViewGroup) list.getChildAt(0);
        assertEquals(2, grid.getChildCount());
        // The photo marked best is not the one to tick, so index picks the other of the two.
        int index = SimilarState.groups.get(0).photos.get(0).best ? 1 : 0;
        File picked = new File(SimilarState.groups.get(0).photos.get(index).path);
        ((ViewGroup) grid.getChildAt(index)).getChildAt(1).performClick();
        // Ticking it selects one item with that file's size, shown as "1 MB".
        assertEquals(1, SimilarState.selectedItems);
        assertEquals(picked.length(), SimilarState.selectedBytes);
        assertEquals("1 MB", summary.getText().toString());
        assertTrue(clean.isEnabled());

        SwitchCompat selectAll = activity.findViewById(R.id.head_common_selectall_switch);
        selectAll.setChecked(true);
        // Select-all leaves the count at 1, so the best photo is left out of it.
        assertEquals(1, SimilarState.selectedItems);
        selectAll.setChecked(false);
        assertEquals(0, SimilarState.selectedItems);
        assertFalse(clean.isEnabled());
        // Turning select-all back on restores the same selection and re-enables the button.
        selectAll.setChecked(true);
        assertEquals(picked.length(), SimilarState.selectedBytes);
        assertTrue(clean.isEnabled());

        // After the confirmed clean only the ticked file is gone; the different picture and one of
        // the pair remain.
        pressAndConfirm(clean);
        assertFalse(picked.exists());
        assertTrue(other.exists() && (first.exists() || second.exists()));
        assertEquals(0, SimilarState.groups.size());
        assertEquals(0, SimilarState.totalBytes);
        // Once the state is emptied, select-all is unticked and the button disabled.
        assertFalse(clean.isEnabled() || selectAll.isChecked());
    }
}
