/*
 * The three public entry points share one private load that restarts the loader for the media
 * type, so a repeated call drops the earlier query and delivers a fresh result. Each query is
 * sorted by modification date, newest first. group walks the cursor once, builds an ImageFile,
 * VideoFile or AudioFile per row, and collects them by parent folder in first-seen order. Together
 * with the sort, this puts the folder holding the newest file first. Missing columns read as null
 * or 0 through the string and number helpers.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ralvavia.antivirus.storage.filter.entity.AudioFile;
import com.ralvavia.antivirus.storage.filter.entity.BaseFile;
import com.ralvavia.antivirus.storage.filter.entity.ImageFile;
import com.ralvavia.antivirus.storage.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the images, videos or audio files that MediaStore lists, through the activity's loader
 * manager (loader ids 0, 1 and 2), grouped by folder. Rows whose file is gone from disk are left
 * out. The callback always runs, with an empty list when there is no cursor or no row.
 */
public final class FileLoader {
    /**
     * The type doubles as the loader id, so each kind of media has its own loader, and restarting
     * one leaves the others alone.
     */
    private static final int IMAGES = 0;
    private static final int VIDEOS = 1;
    private static final int AUDIOS = 2;

    public static void loadImages(LoaderActivity activity, LoadCallback<ImageFile> callback) {
        load(activity, IMAGES, callback);
    }

    public static void loadVideos(LoaderActivity activity, LoadCallback<VideoFile> callback) {
        load(activity, VIDEOS, callback);
    }

    public static void loadAudios(LoaderActivity activity, LoadCallback<AudioFile> callback) {
        load(activity, AUDIOS, callback);
    }

    private static <T extends BaseFile> void load(final LoaderActivity activity, final int type, final LoadCallback<T> callback) {
        // restartLoader replaces any loader with this id together with its callbacks, so only the
        // latest callback for a type receives the result.
        activity.getSupportLoaderManager().restartLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Any type other than IMAGES or VIDEOS falls through to the audio table.
                Uri uri = type == IMAGES ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : type == VIDEOS ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return new CursorLoader(activity, uri, null, null, null,
                        MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // T is fixed by the public entry point that chose the type, so the unchecked cast
                // inside group matches what the callback expects.
                callback.onLoaded(FileLoader.<T>group(type, cursor));
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseFile> List<FileGroup<T>> group(int type, Cursor cursor) {
        Map<String, FileGroup<T>> groups = new LinkedHashMap<>();
        if (cursor != null && !cursor.isClosed()) {
            // A loader can deliver the same cursor again, for example after a configuration
            // change, so it is rewound before the walk.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = string(cursor, MediaStore.MediaColumns.DATA);
                // The check reads the disk, so MediaStore rows for deleted or moved files are
                // skipped, as are folders and other non-regular paths.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                BaseFile file;
                if (type == IMAGES) {
                    ImageFile image = new ImageFile();
                    image.orientation = (int) number(cursor, MediaStore.Images.ImageColumns.ORIENTATION);
                    file = image;
                } else if (type == VIDEOS) {
                    VideoFile video = new VideoFile();
                    video.duration = number(cursor, MediaStore.Video.VideoColumns.DURATION);
                    video.resolution = string(cursor, MediaStore.Video.VideoColumns.RESOLUTION);
                    file = video;
                } else {
                    AudioFile audio = new AudioFile();
                    audio.duration = number(cursor, MediaStore.Audio.AudioColumns.DURATION);
                    file = audio;
                }
                File onDisk = new File(path);
                file.id = number(cursor, MediaStore.MediaColumns._ID);
                file.title = string(cursor, MediaStore.MediaColumns.TITLE);
                file.path = path;
                // Without a size column, the length on disk is used. A size column that holds NULL
                // reads as 0 through number.
                file.size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE) < 0
                        ? onDisk.length() : number(cursor, MediaStore.MediaColumns.SIZE);
                file.displayName = onDisk.getName();
                file.dateModified = number(cursor, MediaStore.MediaColumns.DATE_MODIFIED);
                // For /sdcard/DCIM/a.jpg the folder name is DCIM and the group key below is
                // /sdcard/DCIM.
                file.folder = onDisk.getParentFile().getName();
                // Groups are keyed by full parent path, so two folders with the same name in
                // different places stay separate groups that share a title.
                String key = onDisk.getParent();
                FileGroup<T> group = groups.get(key);
                if (group == null) {
                    group = new FileGroup<>();
                    group.title = file.folder;
                    groups.put(key, group);
                }
                group.files.add((T) file);
            }
        }
        return new ArrayList<>(groups.values());
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column the provider lacks gives null rather than an exception.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and an SQL NULL both read as 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
