/*
 * Robolectric test of the storage-analysis screen. It places image, audio and video rows in the
 * test MediaStore, installs a package whose APK is a 2500-byte file and registers block counts for
 * external storage. It then waits on the screen's three static scan flags and checks the
 * per-category counts and sizes, the used-space label, and which cleaner each category row starts.
 */
package com.ralvavia.antivirus.storage.activity;

import static com.ralvavia.antivirus.storage.activity.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SpaceAnlysisActivityTest {

    @Test
    public void countsStorageByCategoryAndOpensEachCleaner() throws Exception {
        setUpMediaStore();
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/a.jpg", 1000);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/b.jpg", 3000);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/s.mp3", 500);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v.mp4", 7000);
        // A row whose file is gone from disk counts for nothing.
        new File(media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/gone.mp4", 9000).getPath()).delete();
        File apk = file("apps/game.apk", 2500);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // publicSourceDir points at the APK written above, so the app total includes at least its
        // 2500 bytes. Other installed packages may add more, hence the >= check.
        game.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // Registers 100 blocks in total, 25 free and 25 available for the storage root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 25, 25);
        // The flags are reset before launch, so the wait below sees only this launch's scans.
        SpaceAnlysisActivity.imagesScanned = SpaceAnlysisActivity.audiosScanned = SpaceAnlysisActivity.videosScanned = false;

        SpaceAnlysisActivity activity = Robolectric.buildActivity(SpaceAnlysisActivity.class).setup().get();
        waitFor(() -> SpaceAnlysisActivity.imagesScanned && SpaceAnlysisActivity.audiosScanned && SpaceAnlysisActivity.videosScanned);
        assertEquals(2, SpaceAnlysisActivity.imageCount);
        // The two images total 1000 + 3000 = 4000 bytes, which the label shows as "2 files  4.0
        // kB" with two spaces.
        assertEquals(4000, SpaceAnlysisActivity.imageSize);
        assertEquals(1, SpaceAnlysisActivity.audioCount);
        assertEquals(500, SpaceAnlysisActivity.audioSize);
        assertEquals(1, SpaceAnlysisActivity.videoCount);
        assertEquals(7000, SpaceAnlysisActivity.videoSize);
        assertTrue(SpaceAnlysisActivity.appsScanned);
        assertTrue(SpaceAnlysisActivity.appSize >= 2500);
        assertEquals("2 files  4.0 kB", text(activity, R.id.image_size_text));
        // 75 of 100 blocks of 4096 bytes are used.
        assertEquals("307 kB / 410 kB", text(activity, R.id.storage_used_text));

        // rows and cleaners are parallel arrays. getNextStartedActivity consumes each started
        // intent, so every pass sees only the intent from its own click.
        int[] rows = {R.id.image_row, R.id.audio_row, R.id.video_row, R.id.social_row};
        Class<?>[] cleaners = {GalleryRecyclerviewActivity.class, MusicActivity.class, VideoActivity.class, SocialActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(cleaners[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static String text(SpaceAnlysisActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\u00a0", " ");
    }
}
