/*
 * Shows one app's cleanable data: the combined size, its picture and video counts and sizes with
 * up to three thumbnails each, and a button that clears the app's cache. All figures are read from
 * SocialActivity's static maps, keyed by the "packageName" extra. Tapping a non-empty picture or
 * video card opens SocialGalleryActivity or SocialGalleryVideoActivity for a result. When either
 * gallery returns, the activity rebinds the clean button, recomputes the stats and reloads the
 * thumbnails, so deletions made there are reflected here. Clearing the cache deletes the listed
 * cache paths and zeroes the app's stored cache size.
 */
package com.ralvavia.antivirus.storage.activity;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.MyApplication;

import java.io.File;
import java.util.ArrayList;

import unnamed.BaseActivity2;
import unnamed.CacheItem;
import unnamed.DensityUtil;
import unnamed.FileDeleter;
import unnamed.MediaFile;
import unnamed.SocialAppItem;
import unnamed.ClickFilter;

/**
 * 社交应用
 */
public class SocialOneActivity extends BaseActivity2 {
    private TextView cleanButton;
    private TextView cleanStatusView;
    private TextView totalSizeView;

    private String packageName;
    private String name;


    private ImageView photoThumb1;
    private ImageView photoThumb2;
    private ImageView photoThumb3;
    private ImageView videoThumb1;
    private ImageView videoThumb2;
    private ImageView videoThumb3;

    private TextView photoCountView;
    private TextView photoSizeView;
    private TextView videoSizeView;
    private TextView videoCountView;

    private FrameLayout photoCard;
    private FrameLayout videoCard;
    private FrameLayout summaryLayout;

    private LinearLayout videoEmptyHint;
    private LinearLayout photoEmptyHint;

    private TextView photoEmptyView;
    private TextView videoEmptyView;

    /**
     * Distinct request codes tell onActivityResult which gallery returned. Both currently lead to
     * the same refresh.
     */
    private final int photoRequestCode = 1109;
    private final int videoRequestCode = 1108;


    @Override
    protected final void initViews() {
        setContentView(R.layout.activity_social_one);
        setStatusBarColor(getResources().getColor(R.color.color_00b2cc));

        // packageName is the key into SocialActivity's maps, and name is used only as the screen
        // title.
        packageName = getIntent().getStringExtra("packageName");
        name = getIntent().getStringExtra("name");

        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(name);
        totalSizeView = findViewById(R.id.total_size_view);

        photoThumb1 = findViewById(R.id.photo_thumb1);
        photoThumb2 = findViewById(R.id.photo_thumb2);
        photoThumb3 = findViewById(R.id.photo_thumb3);

        videoThumb1 = findViewById(R.id.video_thumb1);
        videoThumb2 = findViewById(R.id.video_thumb2);
        videoThumb3 = findViewById(R.id.video_thumb3);

        photoCountView = findViewById(R.id.photo_count_view);
        photoSizeView = findViewById(R.id.photo_size_view);

        videoSizeView = findViewById(R.id.video_size_view);
        videoCountView = findViewById(R.id.video_count_view);

        photoCard = findViewById(R.id.photo_card);
        videoCard = findViewById(R.id.video_card);
        summaryLayout = findViewById(R.id.summary_layout);

        cleanButton = findViewById(R.id.clean_button);
        cleanStatusView = findViewById(R.id.clean_status_view);

        videoEmptyHint = findViewById(R.id.video_empty_hint);
        photoEmptyHint = findViewById(R.id.photo_empty_hint);
        photoEmptyView = findViewById(R.id.photo_empty_view);
        videoEmptyView = findViewById(R.id.video_empty_view);

        // bindStats must run before loadThumbnails, because it hides all six thumbnails and
        // loadThumbnails then shows only the slots it fills.
        bindCleanButton();
        bindStats();
        loadThumbnails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh does not depend on resultCode. Returning from a gallery rereads the shared
        // maps, which may have changed there.
        switch (requestCode) {
            case videoRequestCode:
                bindCleanButton();
                bindStats();
                loadThumbnails();
                break;
            case photoRequestCode:
                bindCleanButton();
                bindStats();
                loadThumbnails();
                break;
        }
    }


    private void bindStats() {
        SocialAppItem appItem = SocialActivity.appItems.get(packageName);
        // The total is picture size plus video size plus cache size, for example 3,000,000 +
        // 7,000,000 + 500,000 bytes, formatted as a short human-readable size.
        String sSize = Formatter.formatShortFileSize(MyApplication.getContext(), SocialActivity.pictureSizes.get(packageName) + SocialActivity.videoSizes.get(packageName) + appItem.cacheSize);
        totalSizeView.setText(sSize);

        // All thumbnails start hidden, so a slot left over from an earlier bind does not stay
        // visible after files were deleted.
        photoThumb1.setVisibility(View.GONE);
        photoThumb2.setVisibility(View.GONE);
        photoThumb3.setVisibility(View.GONE);

        videoThumb1.setVisibility(View.GONE);
        videoThumb2.setVisibility(View.GONE);
        videoThumb3.setVisibility(View.GONE);

        // The count is read into a long, so the comparison with 0 below is a plain numeric check.
        long photoCount = SocialActivity.pictureCounts.get(packageName);
        // With no pictures the card is shrunk to 105.5dp with an 8dp top margin, and its click
        // listener is removed in this branch.
        if (photoCount == 0) {
            photoSizeView.setText("0");
            photoCountView.setText("0 " + getString(R.string.count));
            photoCard.setOnClickListener(null);

            photoEmptyView.setText(getString(R.string.scan_empty));

            photoEmptyHint.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(105.5f));
            params.topMargin = (int) DensityUtil.dpToPx(8f);
            photoCard.setLayoutParams(params);
        } else {
            // The size text comes from the size map, while the count text comes from the count map
            // read above.
            photoSizeView.setText(Formatter.formatShortFileSize(MyApplication.getContext(), SocialActivity.pictureSizes.get(packageName)));

            photoCountView.setText(photoCount + " " + getString(R.string.count));

            photoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickFilter.isFastClick(view.getId())) {
                        Intent intent = new Intent(SocialOneActivity.this, SocialGalleryActivity.class);
                        intent.putExtra("packageName", packageName);
                        // Started for a result so that onActivityResult refreshes this screen when
                        // the gallery closes.
                        startActivityForResult(intent, photoRequestCode);
                    }
                }
            });
        }

        // The video card follows the same rules as the picture card, using the video count and
        // size maps.
        long videoCount = SocialActivity.videoCounts.get(packageName);
        if (videoCount == 0) {
            videoSizeView.setText("0");
            videoEmptyView.setText(getString(R.string.scan_empty));
            videoEmptyHint.setVisibility(View.GONE);
            videoCountView.setText("0 " + getString(R.string.count));
            // Removing the listener means an empty video card can no longer open the video
            // gallery.
            videoCard.setOnClickListener(null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(105.5f));
            params.topMargin = (int) DensityUtil.dpToPx(8f);
            videoCard.setLayoutParams(params);
        } else {
            videoSizeView.setText(Formatter.formatShortFileSize(MyApplication.getContext(), SocialActivity.videoSizes.get(packageName)));

            videoCountView.setText(videoCount + " " + getString(R.string.count));

            videoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickFilter.isFastClick(view.getId())) {
                            Intent intent = new Intent(SocialOneActivity.this, SocialGalleryVideoActivity.class);
                            intent.putExtra("packageName", packageName);
                            // videoRequestCode lets onActivityResult refresh the screen after the
                            // video gallery closes.
                            startActivityForResult(intent, videoRequestCode);
                    }
                }
            });
        }
    }


    /**
     * Deletes every cache path listed for this app, then zeroes its cache size so the total reads 0.
     * The picture and video maps are left unchanged.
     */
    private void bindCleanButton() {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isFastClick(v.getId())) {
                    // Disabling the button first keeps further taps from starting another cleanup
                    // while this one runs.
                    cleanButton.setEnabled(false);

                    // This is the app's cache list stored in SocialActivity, so clearing it below
                    // empties it for other screens too.
                    ArrayList<CacheItem> fileItems = SocialActivity.appItems.get(packageName).cacheItems;
                    for (int i = 0; i < fileItems.size(); i ++) {
                        CacheItem fileItem = fileItems.get(i);
                        File file = new File(fileItem.getPath());
                        // Paths that no longer exist are skipped.
                        if (file.exists()) {
                            FileDeleter.delete(file);
                            // For a directory, File.delete is also called after FileDeleter, and
                            // this only succeeds if the directory is empty by then.
                            if (file.isDirectory()) {
                                file.delete();
                            }
                        }
                    }

                    // The same list object is cleared and then assigned back, so the app item
                    // keeps an empty list rather than a null one.
                    fileItems.clear();

                    SocialActivity.appItems.get(packageName).cacheItems = fileItems;
                    SocialActivity.appItems.get(packageName).cacheSize = 0;

                    String sSize = Formatter.formatShortFileSize(MyApplication.getContext(), 0);

                    totalSizeView.setText(sSize);
                    cleanStatusView.setText(getResources().getString(R.string.have_good));
                    cleanButton.setVisibility(View.GONE);
                    // The summary area shrinks to the same 105.5dp height and 8dp top margin that
                    // bindStats uses for an empty card.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(105.5f));
                    params.topMargin = (int) DensityUtil.dpToPx(8f);

                    summaryLayout.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Fills up to three photo and three video thumbnail slots in order, using a list of free slots
     * as a queue.
     */
    private void loadThumbnails() {
        ArrayList<ImageView> thumbViews = new ArrayList<>();
        thumbViews.add(photoThumb1);
        thumbViews.add(photoThumb2);
        thumbViews.add(photoThumb3);
        ArrayList<MediaFile> mediaItems = SocialActivity.pictureFiles.get(packageName);
        // Video thumbnails are loaded only inside this check on the picture entry.
        if (mediaItems != null) {
            // The loop stops at the end of the list or once all three slots are used; for example
            // 2 pictures fill slots 1 and 2, and slot 3 stays hidden from bindStats.
            for (int i = 0; i < mediaItems.size() && thumbViews.size() != 0; i++) {
                ImageView thumbView = thumbViews.remove(0);

                thumbView.setVisibility(View.VISIBLE);

                // Glide loads the image from the file path with the application context,
                // centre-cropped and faded in.
                Glide.with(MyApplication.getContext()).load(mediaItems.get(i).file.getPath()).apply(new RequestOptions().centerCrop()).transition(new DrawableTransitionOptions().crossFade()).into(thumbView);
            }

            thumbViews.clear();
            thumbViews.add(videoThumb1);
            thumbViews.add(videoThumb2);
            thumbViews.add(videoThumb3);
            // The slot queue has been refilled with the video views, so the same loop fills them
            // from the app's video list.
            mediaItems = SocialActivity.videoFiles.get(packageName);
            for (int i = 0; i < mediaItems.size() && thumbViews.size() != 0; i++) {
                ImageView thumbView = thumbViews.remove(0);

                thumbView.setVisibility(View.VISIBLE);

                Glide.with(MyApplication.getContext()).load(mediaItems.get(i).file.getPath()).apply(new RequestOptions().centerCrop()).transition(new DrawableTransitionOptions().crossFade()).into(thumbView);
            }
        }
    }
}
