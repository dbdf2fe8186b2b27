/*
 * Tests the screen that lists intercepted notifications. Each test installs the fake chat app,
 * turns the cleaner switch on, writes rows straight into the store with store, then builds the
 * activity and drives it. Taps replay saved intents, swipes delete single rows, the clean button
 * deletes all rows and opens the result screen, and scrolling moves that button. summaryCount and
 * summarySize read the ongoing summary under id 200 back as inflated text or as parcelled size, so
 * each change to the store is checked against both the list and the summary. The h1000dp qualifier
 * sets the screen height the layout assertions run on.
 */
package com.ralvavia.antivirus.notification.activity;

import static com.ralvavia.antivirus.notification.activity.NotificationGuideActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.notification.NotificationCleanerServiceTest;
import com.ralvavia.antivirus.notification.bean.NotificationInfoSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import unnamed.ConfigManager;
import unnamed.DensityUtil;
import unnamed.NotificationStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NotificationListActivityTest {
    private static final String CHAT = "com.example.chat";
    private final NotificationManager manager =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Every test needs the chat app resolvable and the switch on; the first test turns the
        // switch off itself.
        NotificationCleanerServiceTest.installApp(CHAT);
        ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", true);
    }

    private static void store(String title, long time, Intent intent) {
        NotificationInfoSave row = new NotificationInfoSave();
        row.packename = CHAT;
        row.title = title;
        row.time = time;
        // A null intent stores a null serializeIntent; otherwise toUri(0) gives the string form
        // the list later parses.
        row.serializeIntent = intent == null ? null : intent.toUri(0);
        row.save();
    }

    private static void idle() {
        // Two seconds of main-looper time covers the animations and delayed posts that follow a
        // swipe or click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String summaryCount() {
        // Inflates the summary's RemoteViews into a detached FrameLayout and reads the counter
        // text, for example " 3" for three stored rows.
        View shown = shadowOf(manager).getNotification(200).contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) shown.findViewById(R.id.entry_counter)).getText().toString();
    }

    private int summarySize() {
        // Writes the summary's RemoteViews into a Parcel and returns its byte count. Comparing
        // counts before and after an update shows whether the update grew the views.
        Parcel parcel = Parcel.obtain();
        shadowOf(manager).getNotification(200).contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private static void swipe(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        // The gesture runs along the vertical centre of the chosen row.
        float y = view.getTop() + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten MOVE events each add a tenth of the list width. On a 480-pixel-wide list, x goes 58,
        // 106, … 490, and UP lands at 10 + width after 110 ms, a full-width drag.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        idle();
    }

    @Test
    public void listsNewestFirstAndTapReplaysTheIntent() {
        // With the switch off, the list redirects to the guide and finishes.
        ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", false);
        Activity off = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(NotificationGuideActivity.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
        assertTrue(off.isFinishing());

        ConfigManager.getInstance().putBoolean("notification_cleaner_switch_key", true);
        // Times 1, 2 and 3 make the display order New, Old, Self. Self's intent targets this app,
        // Old's is implicit, and New has none.
        store("Self", 1, new Intent().setClassName(RuntimeEnvironment.getApplication(), NotificationOkActivity.class.getName()));
        store("Old", 2, new Intent("com.example.chat.OPEN"));
        store("New", 3, null);
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notification_list);
        assertEquals(3, rows.getChildCount());
        assertEquals("New", ((TextView) rows.getChildAt(0).findViewById(R.id.notification_item_title)).getText().toString());
        assertEquals("Old", ((TextView) rows.getChildAt(1).findViewById(R.id.notification_item_title)).getText().toString());
        // Three stored rows show as "3 entries", "Total:3", and " 3" in the summary.
        assertEquals("3 entries", text(list, R.id.notification_clean_button));
        assertEquals("Total:3", text(list, R.id.notification_total_num));
        assertEquals(" 3", summaryCount());

        ShadowActivity shadow = shadowOf(list);
        rows.getChildAt(0).performClick();
        // New has no saved intent, so the tap opens the posting app's launcher activity installed
        // in setUp.
        assertEquals(CHAT + ".Main", shadow.getNextStartedActivity().getComponent().getClassName());

        // An implicit intent is pinned to the posting app and tried as activity, service and broadcast.
        rows.getChildAt(1).performClick();
        // The started activity and service both carry the chat package, and the broadcast keeps
        // the action.
        Intent replayed = shadow.getNextStartedActivity();
        assertEquals("com.example.chat.OPEN", replayed.getAction());
        assertEquals(CHAT, replayed.getPackage());
        assertEquals(CHAT, shadow.getNextStartedService().getPackage());
        assertEquals("com.example.chat.OPEN", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // An intent aimed at this app is dropped.
        rows.getChildAt(2).performClick();
        // Self's intent names NotificationOkActivity in this app, so nothing is started.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void swipeDeletesTheRowAndSpacingStaysOnResume() {
        store("First", 1, null);
        store("Second", 2, null);
        ActivityController<NotificationListActivity> controller = Robolectric.buildActivity(NotificationListActivity.class).setup();
        // Pausing and resuming before measuring checks that resume leaves the 50-pixel gap between
        // rows unchanged.
        controller.pause().resume();
        idle();
        RecyclerView rows = controller.get().findViewById(R.id.notification_list);
        assertEquals(50, rows.getChildAt(1).getTop() - rows.getChildAt(0).getBottom());
        // Taken before the swipe, to compare with the size after the summary is updated.
        int summarySize = summarySize();

        // Row 0 is Second (time 2), so the swipe deletes it and leaves First in the store, the
        // adapter and the counters.
        swipe(rows, 0);
        assertEquals(1, NotificationStore.load().size());
        assertEquals("First", NotificationStore.load().get(0).title);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("1 entries", text(controller.get(), R.id.notification_clean_button));
        assertEquals(" 1", summaryCount());
        assertEquals(summarySize, summarySize());

        // Deleting the last row opens the result screen with cleanNum 2, the number of rows swiped
        // away, and removes the summary.
        swipe(rows, 0);
        assertEquals(0, NotificationStore.load().size());
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NotificationOkActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("cleanNum", 0));
        assertNull(shadowOf(manager).getNotification(200));
    }

    @Test
    public void cleanAllAnimatesOutDeletesEveryRowAndOpensTheResult() {
        store("A", 1, null);
        store("B", 2, null);
        store("C", 3, null);
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // press idles one second; the further idle lets the exit animation finish before the store
        // and result are checked.
        press(list.findViewById(R.id.notification_button_cleanup));
        idle();
        assertEquals(0, NotificationStore.load().size());
        assertNull(shadowOf(manager).getNotification(200));
        Intent result = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationOkActivity.class.getName(), result.getComponent().getClassName());
        // cleanNum equals the three rows removed.
        assertEquals(3, result.getIntExtra("cleanNum", 0));
        assertTrue(list.isFinishing());
        // Both screens show their own header, with no action bar above it.
        assertNull(((AppCompatActivity) list).getSupportActionBar());
        assertNull(Robolectric.buildActivity(NotificationOkActivity.class, result).setup().get().getSupportActionBar());
    }

    @Test
    public void cleanButtonHidesOnScrollDownAndComesBackOnScrollUp() {
        // Twenty rows with times 0 to 19 make the list tall enough to scroll by 200 pixels.
        for (int i = 0; i < 20; i++) {
            store("Row " + i, i, null);
        }
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notification_list);
        View button = list.findViewById(R.id.notification_button_cleanup);
        rows.scrollBy(0, 200);
        idle();
        // Scrolling down moves the button down by 100 dp, checked to within half a pixel.
        assertEquals(DensityUtil.dpToPx(100), button.getTranslationY(), 0.5f);
        rows.scrollBy(0, -200);
        idle();
        // Scrolling back up returns the button to its resting position.
        assertEquals(0f, button.getTranslationY(), 0.5f);
    }
}
