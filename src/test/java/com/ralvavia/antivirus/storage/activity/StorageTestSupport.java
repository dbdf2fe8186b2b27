/*
 * Shared fixtures for the storage tests. A MediaStore provider is registered at
 * MediaStore.AUTHORITY and holds rows per content uri. Helpers write files under external storage,
 * list them as media, and install packages through the shadow package manager. UI helpers poll the
 * main looper, press a dialog's OK button and tap a view. setUpMediaStore must run before media,
 * which inserts through the static provider field.
 */
package com.ralvavia.antivirus.storage.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MediaStore rows and files on disk for the storage tests, and helpers to drive the screens. */
final class StorageTestSupport {
    /**
     * The column order matches the Object[] that insert builds. date_modified is always 0 and
     * duration always 1000.
     */
    static final String[] COLUMNS = {"_id", "_data", "title", "_size", "date_modified", "duration"};

    /** A small "media" provider: rows per content uri, deleted by "_id=N" as VideoActivity does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * rows and uris are parallel lists: index i in both describes one row, and insert and
         * delete change both together to keep them in step.
         */
        final List<Object[]> rows = new ArrayList<>();
        final List<Uri> uris = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = 0; i < rows.size(); i++) {
                if (uris.get(i).equals(uri)) {
                    cursor.addRow(rows.get(i));
                }
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // The id is one more than the current row count, so the first row gets 1. The returned
            // uri ends in that id, for example .../1.
            long id = rows.size() + 1;
            rows.add(new Object[]{id, values.getAsString("_data"), values.getAsString("title"),
                    values.getAsLong("_size"), 0L, 1000L});
            uris.add(uri);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            for (int i = 0; i < rows.size(); i++) {
                // Matches only the exact text "_id=N" for a row under the same uri. Only the first
                // such row is removed, returning 1; no match returns 0.
                if (uris.get(i).equals(uri) && selection.equals("_id=" + rows.get(i)[0])) {
                    rows.remove(i);
                    uris.remove(i);
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static MediaProvider provider;

    static void setUpMediaStore() {
        // Creates the provider, registers it under the MediaStore authority and keeps it for media
        // to insert through.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a file of the given size under external storage and lists it in MediaStore. */
    static File media(Uri uri, String relativePath, int size) throws IOException {
        // The file is written first, and its path, name and size become the MediaStore row's
        // _data, title and _size.
        File file = file(relativePath, size);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", file.getName());
        values.put("_size", (long) size);
        provider.insert(uri, values);
        return file;
    }

    static File file(String relativePath, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so File.length() equals the size the test passed.
            out.write(new byte[size]);
        }
        return file;
    }

    /** Installs an app with the given label. */
    static void install(String packageName, String label) {
        // nonLocalizedLabel makes the package manager report the given label as-is.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the social-apps screen afresh and waits until both of its scans are done. */
    static SocialActivity scanSocialApps() throws Exception {
        // Resets the static flag and the results map, so the wait sees this scan and no items from
        // earlier ones remain.
        SocialActivity.scanFinished = false;
        SocialActivity.appItems.clear();
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class).setup().get();
        waitFor(() -> SocialActivity.scanFinished);
        return activity;
    }

    /** Runs the main looper until the condition holds (loaders and scans work on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling the main looper and then testing the condition, with a 10 ms
        // sleep between rounds, before failing. Each round idles first, so waitFor(() -> true)
        // simply runs the looper once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Presses OK in the confirm dialog that is showing. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs the work posted by the OK click before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases a view, then lets its release animation end. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant at (1,1) inside the view form a press. idleFor then
        // advances the looper clock by 1000 ms, so the release animation ends and the click's
        // posted work runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
