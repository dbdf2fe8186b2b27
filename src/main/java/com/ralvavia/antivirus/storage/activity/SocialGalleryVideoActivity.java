/*
 * Shows the videos found for one app in a three-column grid, lets the user select some or all of
 * them, and deletes the selected files. The "packageName" intent extra is the key into
 * SocialActivity's static videoFiles, videoCounts and videoSizes maps. Each selection change is
 * reported back from the adapter so the activity can keep its count and update the delete button.
 * After a delete, the files are gone from disk and from the shared list, and the app's stored
 * video count and size are reduced to match.
 */
package com.ralvavia.antivirus.storage.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.BaseActivity2;
import unnamed.ClickFilter;
import unnamed.FileDeleter;
import unnamed.MediaFile;
import unnamed.VideoAdapter;

public class SocialGalleryVideoActivity extends BaseActivity2 {
    private TextView titleView;
    private RecyclerView recyclerView;
    TextView deleteButton;
    private FrameLayout selectAllLayout;
    ImageView selectAllView;

    VideoAdapter adapter;

    /**
     * Number of videos currently selected. The adapter callback, select-all and delete all keep
     * this value up to date.
     */
    int selectedCount;
    String packageName;
    Animation animation;

    @Override
    protected final void initViews() {
        setContentView(R.layout.activity_social_gallery);
        setStatusBarColor(getResources().getColor(R.color.color_00b2cc));

        // This key selects the app's entries in every SocialActivity video map used below.
        packageName = getIntent().getStringExtra("packageName");

        titleView = findViewById(R.id.title_view);
        titleView.setText(getResources().getString(R.string.apk_photo));

        recyclerView = findViewById(R.id.recycler_view);
        deleteButton = findViewById(R.id.delete_button);
        selectAllLayout = findViewById(R.id.select_all_layout);
        selectAllView = findViewById(R.id.select_all_view);


        adapter = new VideoAdapter(this, new VideoAdapter.Listener() {
            @Override
            public void onSelectionChanged(int change) {
                // Only the crossings 0 to 1 and 1 to 0 change the delete button; for example a
                // count of 2 that drops by 1 to 1 leaves the button enabled.
                int oldCount = selectedCount;
                selectedCount += change;
                // A negative change means an item was deselected, so the list is no longer fully
                // selected.
                if (change < 0) {
                    selectAllView.setSelected(false);
                }
                if (oldCount == 1 && selectedCount == 0) {
                    deleteButton.setEnabled(false);
                }
                if (oldCount == 0 && selectedCount == 1) {
                    deleteButton.setEnabled(true);
                }
            }
        }, getIntent().getStringExtra("packageName"));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // A touch listener is used so that press and release can each play their own animation,
        // with the deletion deferred until the release animation ends.
        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(SocialGalleryVideoActivity.this, R.anim.cloud_end);
                    deleteButton.startAnimation(animation);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(SocialGalleryVideoActivity.this, R.anim.cloud_follow);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Fast repeated taps on the delete button are filtered out before
                            // anything is removed.
                            if (!ClickFilter.isFastClick(deleteButton.getId())) {
                                // This is the shared list in SocialActivity, so iterator removals
                                // here are seen by every screen that reads videoFiles.
                                Iterator<MediaFile> iterator = SocialActivity.videoFiles.get(packageName).iterator();
                                int count = 0;
                                long size = 0;
                                while (iterator.hasNext()) {
                                    MediaFile mediaItem = iterator.next();
                                    if (mediaItem.selected) {
                                        count += 1;
                                        // The size is added before deletion, since a deleted file
                                        // reports a length of 0.
                                        size += mediaItem.file.length();

                                        FileDeleter.delete(mediaItem.file.getPath());
                                        iterator.remove();
                                    }
                                }

                                // The stored totals drop by what was removed; for example 4 videos
                                // of 80,000,000 bytes, minus 1 video of 20,000,000 bytes, leave 3
                                // and 60,000,000.
                                int oldCount = SocialActivity.videoCounts.get(packageName);
                                int newCount = oldCount - count;
                                SocialActivity.videoCounts.put(packageName, newCount);

                                long oldSize = SocialActivity.videoSizes.get(packageName);
                                long newSize = oldSize - size;
                                SocialActivity.videoSizes.put(packageName, newSize);

                                adapter.notifyDataSetChanged();
                                deleteButton.setEnabled(false);
                                // Everything selected was removed, so the count returns to zero
                                // along with the disabled button.
                                selectedCount = 0;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    deleteButton.startAnimation(animation);
                }
                // Returning true consumes the whole gesture, so no separate click handling reaches
                // the button.
                return true;
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indicator's selected state decides which way the toggle goes.
                if (selectAllView.isSelected()) {
                    // 取消全不选择
                    ArrayList<MediaFile> files = SocialActivity.videoFiles.get(packageName);
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).selected = false;
                    }
                    adapter.notifyDataSetChanged();

                    selectAllView.setSelected(false);
                    deleteButton.setEnabled(false);
                    selectedCount = 0;
                } else {
                    // 全部选择
                    ArrayList<MediaFile> files = SocialActivity.videoFiles.get(packageName);
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).selected = true;
                    }
                    adapter.notifyDataSetChanged();

                    selectAllView.setSelected(true);
                    deleteButton.setEnabled(true);
                    // Starting from the full size means later deselections from the adapter reduce
                    // the count correctly.
                    selectedCount = files.size();
                }
            }
        });
    }
}
