/*
 * Runs the rewarded-video full-screen activity under Robolectric and checks, through its views,
 * player state, log lines and broadcasts, how an ad moves from playback to its end card and then
 * out. Each test builds ad data with video() and launches the activity with start(), which puts
 * the view type and that data in the intent. It then finds views by class with the recursive
 * find(). Time moves only through idle(), so every timing assertion depends on the idle calls
 * before it. logs() and broadcasts() read what has been logged under the "AdDataModel" tag and
 * broadcast so far in the test, so their counts include earlier steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.adapters.ad;
import com.facebook.ads.internal.adapters.j;
import com.facebook.ads.internal.view.e.d.d;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds rewarded-video data with a 5 s skip delay (k), a 10 000 ms video and the token
     * "token-7", which the log assertions look for. skipButton also sets closeable, so with the
     * skip button the player's close button is visible, and without it the button is gone, as the
     * two tests assert.
     */
    private ad video(String path, boolean skipButton, String endCardMode) {
        ad data = new ad();
        data.a = path;
        data.b = "token-7";
        data.k = 5;
        // Six colours, in the constructor's order: background, full-screen background, title,
        // text, button and button text.
        data.l = new j(0xFFFFFFFF, 0xFF000000, 0xFF202020, 0xFF606060, 0xFF4483FC, 0xFFFFFFFF);
        data.f = "Title";
        data.h = "Body";
        data.o = "Install";
        data.n = "https://advertiser.example/app";
        data.endCardMode = endCardMode;
        data.endCardMarkup = "<html><body>end</body></html>";
        data.skipButton = skipButton;
        data.videoDuration = 10000;
        data.closeable = skipButton;
        return data;
    }

    /** The SDK starts its activity with the view type and the ad data. */
    private ActivityController<AudienceNetworkActivity> start(ad data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceNetworkActivity.class)
                .putExtra(AudienceNetworkActivity.VIEW_TYPE, AudienceNetworkActivity.REWARDED_VIDEO)
                .putExtra(AudienceNetworkActivity.AD_DATA, data);
        // setup() runs create, start, post-create, resume and visible, so the ad view is already
        // built and playing when start() returns; tests then drive pause, resume and destroy on
        // the returned controller.
        return Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due in that span, so
     * delayed callbacks posted by the code under test run only here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first search, root first, returning the first view that is an instance of type
     * (subclasses included), or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only messages that start with prefix, in logging order, so "impression" also matches
     * "impression token-7".
     */
    private static List<String> logs(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdDataModel")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /**
     * Actions of every broadcast the application has sent so far, in sending order, so contains()
     * passes even for an event from an earlier activity in the same test.
     */
    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void videoPlaysToItsEndCardWithSkipButton() throws Exception {
        // An empty file, so the video path exists; the next test uses a path that is never
        // created, and there the player stays IDLE.
        File media = folder.newFile("ad.mp4");
        ActivityController<AudienceNetworkActivity> controller = start(video(media.getPath(), true, "INFO"));
        AudienceNetworkActivity activity = controller.get();
        View root = activity.findViewById(android.R.id.content);
        VideoPlayerView player = find(root, VideoPlayerView.class);
        com.facebook.ads.internal.view.e.c.j skip = find(root, com.facebook.ads.internal.view.e.c.j.class);
        AdInfoPanel infoPanel = find(root, AdInfoPanel.class);
        // Right after setup the player has already started, with no user action.
        assertEquals(d.STARTED, player.getState());
        assertEquals(View.VISIBLE, find(root, VideoCloseButton.class).getVisibility());
        // With skipButton true the skip button is built and no toolbar is.
        assertNull(find(root, AdToolbar.class));

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 20) with no ACTION_UP is all the touch input the impression
        // checks below get.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        idle(300);
        assertEquals(1, logs("impression token-7").size());
        // The first impression line carries "count":"1" in its text.
        assertTrue(logs("impression").get(0).contains("\"count\":\"1\""));
        assertTrue(broadcasts().contains("rewarded_video.impression"));

        // skipping before the countdown ends does nothing; Back is swallowed while it plays
        skip.performClick();
        activity.onBackPressed();
        assertEquals(d.STARTED, player.getState());
        assertFalse(activity.isFinishing());

        // Pausing the activity pauses the player, and the position must not move while the looper
        // runs another 2000 ms.
        controller.pause();
        assertEquals(d.PAUSED, player.getState());
        int pausedAt = player.getCurrentPosition();
        idle(2000);
        assertEquals(pausedAt, player.getCurrentPosition());
        controller.resume();
        assertEquals(d.STARTED, player.getState());
        // Five more seconds of playback bring the position to at least 5000 of the 10 000 ms set
        // in video(), and the pause and resume must not have logged a second impression.
        idle(5000);
        assertTrue(player.getCurrentPosition() >= 5000);
        assertEquals(1, logs("impression").size());
        assertEquals(View.VISIBLE, infoPanel.getVisibility());

        // about 3 s before the end the info panel fades out
        idle(2200);
        // Worked: about 300 ms played before the pause, plus 5000 after resume, gives about 5300;
        // 2200 more gives about 7500 ms, past the 7000 ms mark three seconds before the 10 000 ms
        // end.
        assertEquals(View.INVISIBLE, infoPanel.getVisibility());

        // More than the 5 s countdown has now played, so this click ends the video. The player,
        // skip button and info panel are detached, an end card with the "Install" call to action
        // takes their place, and the completed event is broadcast.
        skip.performClick();
        AdCallToActionButton cta = find(root, AdCallToActionButton.class);
        assertNotNull(cta);
        assertEquals("Install", cta.getText().toString());
        assertNull(player.getParent());
        assertNull(skip.getParent());
        assertNull(infoPanel.getParent());
        assertTrue(broadcasts().contains("rewarded_video.completed"));

        // Once the end card shows, Back is no longer swallowed and it finishes the activity;
        // destroying the activity then logs exactly one close line with the token.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(1, logs("close token-7").size());
    }

    @Test
    public void toolbarClosesTwiceAndErrorsStopPlayback() {
        // A path inside the temporary folder that is never created.
        String missing = new File(folder.getRoot(), "gone.mp4").getPath();
        ActivityController<AudienceNetworkActivity> failed = start(video(missing, true, "INFO"));
        VideoPlayerView broken = find(failed.get().findViewById(android.R.id.content), VideoPlayerView.class);
        // With no media the player stays IDLE, an error broadcast goes out, and no impression is
        // logged even after a second.
        assertEquals(d.IDLE, broken.getState());
        assertTrue(broadcasts().contains("rewarded_video.error"));
        idle(1000);
        assertTrue(logs("impression").isEmpty());

        // MARKUP end card without a skip button, so a toolbar is shown instead, and with a 2 s
        // close delay in k.
        ad data = video("https://cdn.example/ad.mp4", false, "MARKUP");
        data.k = 2;
        ActivityController<AudienceNetworkActivity> controller = start(data);
        AudienceNetworkActivity activity = controller.get();
        View root = activity.findViewById(android.R.id.content);
        VideoPlayerView player = find(root, VideoPlayerView.class);
        AdToolbar toolbar = find(root, AdToolbar.class);
        assertNull(find(root, com.facebook.ads.internal.view.e.c.j.class));
        assertEquals(View.GONE, find(root, VideoCloseButton.class).getVisibility());

        // Pressed before the 2 s delay has passed, the toolbar's close does nothing and playback
        // goes on.
        toolbar.closeButton.performClick();
        assertEquals(d.STARTED, player.getState());
        idle(2000);
        // After 2000 ms the same button brings up the end card, whose web view is loaded with
        // endCardMarkup from video(), while the activity stays open.
        toolbar.closeButton.performClick();
        assertEquals("<html><body>end</body></html>",
                shadowOf(find(root, AdWebView.class)).getLastLoadDataWithBaseURL().data);
        assertFalse(activity.isFinishing());

        // A third press, now on the end card, broadcasts end_activity and finishes the activity.
        toolbar.closeButton.performClick();
        assertTrue(broadcasts().contains("rewarded_video.end_activity"));
        assertTrue(activity.isFinishing());
    }
}
