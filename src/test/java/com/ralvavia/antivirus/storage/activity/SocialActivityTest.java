/*
 * Robolectric tests of the social-apps overview. Packages are installed through the shadow package
 * manager, files are written under the folders the scan covers, and scanSocialApps runs the scan
 * to completion. The per-package results are then read from the static appItems map. The first
 * test checks counts, sizes and the detail intent a row click starts. The second checks that a
 * later launch keeps the earlier results, that a size above 2 GiB survives as a long, and that a
 * newly installed app triggers a fresh scan.
 */
package com.ralvavia.antivirus.storage.activity;

import static com.ralvavia.antivirus.storage.activity.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SocialAppItem;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

    @Test
    public void sizesEachInstalledSocialAppAndOpensItsDetail() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("com.twitter.android", "Twitter");
        // This package gets no row: the list ends with two rows for three installed packages.
        install("com.example.notes", "Notes");
        file("WhatsApp/Media/IMG.JPG", 100);
        file("WhatsApp/Media/Video/clip.MOV", 300);
        file("WhatsApp/notes.txt", 1000);
        file("Android/data/com.whatsapp/cache/a.tmp", 50);
        file("Android/data/com.whatsapp/cache/img/b.tmp", 70);

        SocialActivity activity = scanSocialApps();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        SocialAppItem whatsapp = SocialActivity.appItems.get("com.whatsapp");
        // Four files count: IMG.JPG, clip.MOV and the two cache files, 100 + 300 + 50 + 70 = 520
        // bytes. notes.txt (1000 bytes) is left out of both figures. The cache size is 50 + 70 =
        // 120.
        assertEquals(4, whatsapp.fileCount);
        assertEquals(520, whatsapp.totalSize);
        assertEquals(120, whatsapp.cacheSize);
        // A package with no files on disk still gets an entry, sized 0.
        assertEquals(0, SocialActivity.appItems.get("com.twitter.android").totalSize);

        // The row is found through packageNames rather than assumed, since the list order is not
        // fixed by the test.
        int row = activity.packageNames.indexOf("com.whatsapp");
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialOneActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the package name and the app label as extras.
        assertEquals("com.whatsapp", detail.getStringExtra("packageName"));
        assertEquals("WhatsApp", detail.getStringExtra("name"));
    }

    @Test
    public void aLaterVisitKeepsTheScannedCacheAndSizesOverTwoGigabytes() throws Exception {
        install("com.twitter.android", "Twitter");
        // 3L << 30 is 3,221,225,472 bytes, beyond int range. For that reason this uses
        // BigFilesSDKActivityTest.file, which takes a long size, and the total must stay a long.
        BigFilesSDKActivityTest.file("Movies/Twitter/long.mp4", 3L << 30);
        file("Android/data/com.twitter.android/cache/a.tmp", 50);
        scanSocialApps();
        assertEquals((3L << 30) + 50, SocialActivity.appItems.get("com.twitter.android").totalSize);

        // A second launch without resetting scanFinished or appItems. The item must still hold the
        // earlier scan's cache size, file count and total.
        Robolectric.buildActivity(SocialActivity.class).setup();
        SocialAppItem twitter = SocialActivity.appItems.get("com.twitter.android");
        assertEquals(50, twitter.cacheSize);
        assertEquals(2, twitter.fileCount);
        assertEquals((3L << 30) + 50, twitter.totalSize);

        // An app installed since that scan sends the next visit into a new scan.
        install("com.whatsapp", "WhatsApp");
        Robolectric.buildActivity(SocialActivity.class).setup();
        waitFor(() -> SocialActivity.scanFinished);
        // The newly installed package triggers a new scan, which marks its item as scanned.
        assertTrue(SocialActivity.appItems.get("com.whatsapp").scanned);
    }
}
