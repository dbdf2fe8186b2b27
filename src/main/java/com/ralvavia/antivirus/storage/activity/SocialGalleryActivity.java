/*
 * Shows the pictures found for one app in a three-column grid, lets the user select some or all of
 * them, and deletes the selected files. The app's package name comes from the "packageName" intent
 * extra and is the key into the static maps held by SocialActivity: pictureFiles, pictureCounts
 * and pictureSizes. The adapter reports each selection change back here so the activity can keep
 * its selected count and enable or disable the delete button. Deleting removes the files from disk
 * and from the shared list, then lowers the app's stored count and size so SocialOneActivity can
 * show the new totals.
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
import unnamed.PhotoAdapter;

public class SocialGalleryActivity extends BaseActivity2 {
    private TextView titleView;
    private RecyclerView recyclerView;

    TextView deleteButton;
    private FrameLayout selectAllLayout;
    ImageView selectAllView;

    PhotoAdapter adapter;

    /**
     * Running number of selected items. The adapter callback adjusts it, and select-all and delete
     * reset it directly.
     */
    int selectedCount;

    String packageName;

    Animation animation;

    @Override
    protected final void initViews() {
        setContentView(R.layout.activity_social_gallery);
        setStatusBarColor(getResources().getColor(R.color.color_00b2cc));

        // Read once here and reused by the delete and select-all handlers as the key into
        // SocialActivity's per-package maps.
        packageName = getIntent().getStringExtra("packageName");

        titleView = findViewById(R.id.title_view);
        titleView.setText(getResources().getString(R.string.apk_photo));

        recyclerView = findViewById(R.id.recycler_view);
        deleteButton = findViewById(R.id.delete_button);
        selectAllLayout = findViewById(R.id.select_all_layout);
        selectAllView = findViewById(R.id.select_all_view);

        adapter = new PhotoAdapter(this, new PhotoAdapter.Listener() {
            @Override
            public void onSelectionChanged(int change) {
                // The previous value is kept so the button is toggled only when the count crosses
                // between 0 and 1; for example 1 + (-1) = 0 disables it, and 0 + 1 = 1 enables it.
                int oldCount = selectedCount;
                selectedCount += change;
                if (change < 0) {
                    // Any deselection means not everything is selected any more, so the select-all
                    // indicator is cleared.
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

        // Deletion is driven by touch events rather than a click listener so that a press
        // animation can run on ACTION_DOWN and the delete can wait for the release animation to
        // finish.
        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(SocialGalleryActivity.this, R.anim.cloud_end);
                    deleteButton.startAnimation(animation);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(SocialGalleryActivity.this, R.anim.cloud_follow);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The delete runs only when the release animation ends, and repeated
                            // taps in quick succession on the same button id are ignored.
                            if (!ClickFilter.isFastClick(deleteButton.getId())) {
                                // Holds the activity's monitor while the shared list and the count
                                // and size maps are changed together.
                                synchronized (SocialGalleryActivity.this) {
                                    // Iterates the list stored in SocialActivity itself, so
                                    // removing an item here also removes it for every screen that
                                    // reads that map.
                                    Iterator<MediaFile> iterator = SocialActivity.pictureFiles.get(packageName).iterator();
                                    int count = 0;
                                    long size = 0;
                                    while (iterator.hasNext()) {
                                        MediaFile mediaItem = iterator.next();
                                        if (mediaItem.selected) {
                                            count += 1;
                                            // The length is read before the file is deleted,
                                            // because File.length() returns 0 for a file that no
                                            // longer exists.
                                            size += mediaItem.file.length();

                                            FileDeleter.delete(mediaItem.file.getPath());
                                            // Removing through the iterator avoids a
                                            // ConcurrentModificationException that removing from
                                            // the list during iteration would cause.
                                            iterator.remove();
                                        }
                                    }

                                    // Subtracts what was just deleted; for example, a stored count
                                    // of 10 and size of 5,000,000 bytes, minus 3 deleted files
                                    // totalling 1,200,000 bytes, become 7 and 3,800,000. This
                                    // relies on both maps already holding an entry for
                                    // packageName.
                                    int oldCount = SocialActivity.pictureCounts.get(packageName);
                                    int newCount = oldCount - count;
                                    SocialActivity.pictureCounts.put(packageName, newCount);

                                    long oldSize = SocialActivity.pictureSizes.get(packageName);
                                    long newSize = oldSize - size;
                                    SocialActivity.pictureSizes.put(packageName, newSize);

                                    adapter.notifyDataSetChanged();
                                    deleteButton.setEnabled(false);
                                    // Everything selected has just been removed, so the selection
                                    // starts again from zero.
                                    selectedCount = 0;
                                }

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    deleteButton.startAnimation(animation);
                }
                // Consuming every event keeps the button from also handling the touch as a normal
                // click.
                return true;
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllView.isSelected()) {
                    // 取消全不选择
                    ArrayList<MediaFile> files = SocialActivity.pictureFiles.get(packageName);
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).selected = false;
                    }
                    adapter.notifyDataSetChanged();

                    selectAllView.setSelected(false);
                    deleteButton.setEnabled(false);
                    selectedCount = 0;
                } else {
                    // 全部选择
                    ArrayList<MediaFile> files = SocialActivity.pictureFiles.get(packageName);
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).selected = true;
                    }
                    adapter.notifyDataSetChanged();

                    selectAllView.setSelected(true);
                    deleteButton.setEnabled(true);
                    // The count is set to the list size so that later single deselections from the
                    // adapter subtract from the full total.
                    selectedCount = files.size();
                }
            }
        });
    }
}
