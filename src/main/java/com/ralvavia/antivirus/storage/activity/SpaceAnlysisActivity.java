/*
 * Each time the screen resumes, it works out the file count and size for images, audio and videos
 * through FileLoader callbacks. Each callback folds its groups with sum, writes the static fields
 * and shows the row. The installed apps are counted directly in onResume. The storage bar at the
 * top is filled once in initViews, which BaseActivity2 calls from onCreate.
 */
package com.ralvavia.antivirus.storage.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.storage.filter.entity.AudioFile;
import com.ralvavia.antivirus.storage.filter.entity.BaseFile;
import com.ralvavia.antivirus.storage.filter.entity.ImageFile;
import com.ralvavia.antivirus.storage.filter.entity.VideoFile;

import java.io.File;
import java.util.List;

import unnamed.BaseActivity2;
import unnamed.FileGroup;
import unnamed.FileLoader;
import unnamed.LoadCallback;

/**
 * Storage analysis: used and total space, and the images, audio, videos and installed apps that
 * take it. The totals are static so the tools page can draw its storage bar from them. Each media
 * category, and the social apps, opens its cleaner; the totals are counted again on every return.
 */
public class SpaceAnlysisActivity extends BaseActivity2 {
    /**
     * Each flag becomes true once its category's totals have been stored; nothing here sets it
     * back to false.
     */
    public static boolean imagesScanned;
    public static boolean audiosScanned;
    public static boolean videosScanned;
    public static boolean appsScanned;
    /**
     * appSize is the sum of APK file lengths in bytes; the other sizes are sums of each file's
     * size field.
     */
    public static long imageSize;
    public static long audioSize;
    public static long videoSize;
    public static long appSize;
    public static long imageCount;
    public static long audioCount;
    public static long videoCount;
    public static long appCount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_space_analysis);
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = statFs.getTotalBytes();
        // Used space is total minus available. For example, total 64 GB with 24 GB free gives 40
        // GB used and a progress of 40*100/64, which is 62 after integer division; a zero total
        // shows 0.
        long used = total - statFs.getAvailableBytes();
        ((TextView) findViewById(R.id.storage_used_text)).setText(
                Formatter.formatShortFileSize(this, used) + " / " + Formatter.formatShortFileSize(this, total));
        ((ProgressBar) findViewById(R.id.storage_progress)).setProgress(total == 0 ? 0 : (int) (used * 100 / total));
        // Each row starts its screen with no extras.
        opens(R.id.image_row, GalleryRecyclerviewActivity.class);
        opens(R.id.audio_row, MusicActivity.class);
        opens(R.id.video_row, VideoActivity.class);
        opens(R.id.social_row, SocialActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called again on every resume, so each return counts everything again and overwrites the
        // earlier totals.
        FileLoader.loadImages(this, new LoadCallback<ImageFile>() {
            @Override
            public void onLoaded(List<FileGroup<ImageFile>> groups) {
                long[] totals = sum(groups);
                imageCount = totals[0];
                imageSize = totals[1];
                imagesScanned = true;
                show(R.id.image_size_text, imageCount, imageSize);
            }
        });
        FileLoader.loadAudios(this, new LoadCallback<AudioFile>() {
            @Override
            public void onLoaded(List<FileGroup<AudioFile>> groups) {
                long[] totals = sum(groups);
                audioCount = totals[0];
                audioSize = totals[1];
                audiosScanned = true;
                show(R.id.audio_size_text, audioCount, audioSize);
            }
        });
        FileLoader.loadVideos(this, new LoadCallback<VideoFile>() {
            @Override
            public void onLoaded(List<FileGroup<VideoFile>> groups) {
                long[] totals = sum(groups);
                videoCount = totals[0];
                videoSize = totals[1];
                videosScanned = true;
                show(R.id.video_size_text, videoCount, videoSize);
            }
        });
        // The installed apps' APKs, system apps left out, as the tools page counts them.
        long count = 0;
        long size = 0;
        // Flags 0 asks for basic package data, which includes applicationInfo.
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            // Packages with no ApplicationInfo or no APK path are skipped; File.length gives 0 for
            // a path that does not exist.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && info.applicationInfo.publicSourceDir != null) {
                count++;
                size += new File(info.applicationInfo.publicSourceDir).length();
            }
        }
        // The three app values are written together under the class lock, so code that locks the
        // class as well sees them as one set.
        synchronized (SpaceAnlysisActivity.class) {
            appCount = count;
            appSize = size;
            appsScanned = true;
        }
        show(R.id.app_size_text, appCount, appSize);
    }

    /**
     * Returns {file count, total size}. For example, groups holding files of 10, 20 and 5 give {3,
     * 35}; an empty list gives {0, 0}.
     */
    private static <T extends BaseFile> long[] sum(List<FileGroup<T>> groups) {
        long[] totals = new long[2];
        for (FileGroup<T> group : groups) {
            for (T file : group.files) {
                totals[0]++;
                totals[1] += file.size;
            }
        }
        return totals;
    }

    /**
     * Shows the count, the files string, two spaces and the formatted size.
     */
    private void show(int viewId, long count, long size) {
        ((TextView) findViewById(viewId)).setText(
                count + " " + getString(R.string.files) + "  " + Formatter.formatShortFileSize(this, size));
    }

    private void opens(int rowId, final Class<?> cleaner) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpaceAnlysisActivity.this, cleaner));
            }
        });
    }
}
