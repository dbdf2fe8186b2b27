/*
 * Robolectric test of the per-app detail screen. The app gets two photos, one video and one cache
 * file. The detail activity is built from the intent that a click on the overview row starts, and
 * the test checks its labels. It also checks that the photo and video cards open their galleries
 * for a result. Finally it cleans the cache and returns a result to the overview, whose item must
 * then drop the cleaned bytes.
 */
package com.ralvavia.antivirus.storage.activity;

import static com.ralvavia.antivirus.storage.activity.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.SocialAppItem;

@RunWith(RobolectricTestRunner.class)
public class SocialOneActivityTest {

    @Test
    public void showsTheAppsMediaOpensGalleriesAndCleansItsCache() throws Exception {
        install("com.whatsapp", "WhatsApp");
        file("WhatsApp/Media/a.jpg", 1000);
        file("WhatsApp/Media/b.png", 1000);
        file("WhatsApp/Media/c.mp4", 2000);
        File cache = file("Android/data/com.whatsapp/cache/x.tmp", 4000);
        SocialActivity social = scanSocialApps();
        RecyclerView list = social.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 is the scanned app, since it is the only package installed in this test.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(social).getNextStartedActivity();

        SocialOneActivity activity = Robolectric.buildActivity(SocialOneActivity.class, intent).setup().get();
        assertEquals("WhatsApp", text(activity, R.id.title_view));
        // 1000 + 1000 + 2000 + 4000 = 8000 bytes, shown as "8.0 kB"; the count labels give 2
        // photos and 1 video.
        assertEquals("8.0 kB", text(activity, R.id.total_size_view));
        assertEquals("2 items", text(activity, R.id.photo_count_view));
        assertEquals("1 items", text(activity, R.id.video_count_view));

        activity.findViewById(R.id.photo_card).performClick();
        ShadowActivity.IntentForResult photos = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SocialGalleryActivity.class.getName(), photos.intent.getComponent().getClassName());
        // The photo gallery is started for a result with request code 1109, and the video gallery
        // below with 1108.
        assertEquals(1109, photos.requestCode);
        activity.findViewById(R.id.video_card).performClick();
        ShadowActivity.IntentForResult videos = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SocialGalleryVideoActivity.class.getName(), videos.intent.getComponent().getClassName());
        assertEquals(1108, videos.requestCode);

        // Cleaning deletes the cache file, sets the total label to "0 B" and the status to "All
        // clean", and hides the button.
        activity.findViewById(R.id.clean_button).performClick();
        assertFalse(cache.exists());
        assertEquals("0 B", text(activity, R.id.total_size_view));
        assertEquals("All clean", text(activity, R.id.clean_status_view));
        assertEquals(View.GONE, activity.findViewById(R.id.clean_button).getVisibility());

        // Back on the overview the cleaned cache no longer counts.
        shadowOf(social).receiveResult(intent, Activity.RESULT_OK, null);
        SocialAppItem item = SocialActivity.appItems.get("com.whatsapp");
        assertEquals(4000, item.totalSize);
        assertEquals(3, item.fileCount);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\u00a0", " ");
    }
}
