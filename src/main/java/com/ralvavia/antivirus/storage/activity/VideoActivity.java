/*
 * Shows the device's videos as a selectable list, with their total size and count in a header, and
 * deletes the selected ones after the user confirms. loadData merges the loaded groups into files,
 * rebuilds the totals and re-marks earlier selections, matched by path. The adapter's selection
 * listener keeps selectedFiles and selectedCount in step and turns the delete button on and off.
 * Releasing the delete button plays a scale animation, then opens a confirm dialog. Confirming
 * removes each file's media store row and, if that works, the file itself, and then updates the
 * list and totals.
 */
package com.ralvavia.antivirus.storage.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.similar.view.DynamicHeadRecyclerView;
import com.ralvavia.antivirus.storage.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity2;
import unnamed.ClickFilter;
import unnamed.ConfirmDialog;
import unnamed.DensityUtil;
import unnamed.FileAdapter;
import unnamed.FileGroup;
import unnamed.FileLoader;
import unnamed.LoadCallback;
import unnamed.SelectionListener;
import unnamed.SizeSpanHelper;

public class VideoActivity extends BaseActivity2 {
    private DynamicHeadRecyclerView recyclerView;

    TextView sizeText;
    TextView countText;
    TextView deleteButton;

    /**
     * Sum of the listed videos' sizes in bytes and their number. loadData rebuilds both from
     * scratch, and a confirmed delete reduces them.
     */
    long totalSize;
    int totalCount;
    FileAdapter adapter;

    /**
     * Videos the user has ticked. They survive a reload because loadData matches them to the new
     * objects through BaseFile.equals, which compares paths.
     */
    ArrayList<VideoFile> selectedFiles = new ArrayList<>();
    /**
     * Mirrors selectedFiles.size(). The delete button only changes state when this moves between 0
     * and 1.
     */
    int selectedCount;

    /**
     * Flat list of every loaded video, in group order. This is the list handed to the adapter.
     */
    List<VideoFile> files = new ArrayList<>();

    /**
     * Holds the animation loaded on the last press or release. It is replaced on every touch.
     */
    Animation animation;

    @Override
    protected final void loadData() {
        FileLoader.loadVideos(this, new LoadCallback<VideoFile>() {
            @Override
            public final void onLoaded(List<FileGroup<VideoFile>> list) {
                VideoActivity.this.getStateView().setState(1);
                totalSize = 0;
                totalCount = 0;

                // Starts from a new list so that videos from an earlier load are not added twice.
                files = new ArrayList<>();
                for (FileGroup<VideoFile> fileGroup : list) {
                    files.addAll(fileGroup.files);
                }

                // For example, videos of 10, 20 and 30 MB give a totalSize of 60 MB and a
                // totalCount of 3.
                for (int i = 0; i < files.size(); i++) {
                    totalSize += files.get(i).size;
                    totalCount++;
                }

                // Sets the flag on the newly loaded object with the same path, so its row shows as
                // checked again.
                for (VideoFile file : selectedFiles) {
                    int index = files.indexOf(file);
                    if (index != -1) {
                        files.get(index).selected = true;
                    }
                }
                // A selected file that is no longer listed leaves the selection.
                selectedFiles.retainAll(files);
                // Resyncs the counter after retainAll, which may have shrunk the selection.
                selectedCount = selectedFiles.size();

                SpannableString sizeTxt = SizeSpanHelper.format(Formatter.formatShortFileSize(MyApplication.getContext(), totalSize));
                sizeText.setText(sizeTxt);
                countText.setText(totalCount + " " + getResources().getString(R.string.files));

                // Runs after the selection flags are set, so the rows are drawn with their checks.
                adapter.setData(files);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video);

        setStatusBarColor(getResources().getColor(R.color.deep_purple));

        sizeText = (TextView) findViewById(R.id.size_text);
        countText = (TextView) findViewById(R.id.count_text);
        deleteButton = (TextView) findViewById(R.id.delete_button);

        // Returning true consumes the whole gesture, so the button's normal click handling never
        // runs. All action happens in this listener.
        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(VideoActivity.this, R.anim.button_scale_up);
                    deleteButton.startAnimation(animation);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(VideoActivity.this, R.anim.button_scale_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Opens no dialog when ClickFilter reports the release as a fast
                            // repeat for this button's id.
                            if (!ClickFilter.isFastClick(deleteButton.getId())) {

                                ConfirmDialog confirmDialog = new ConfirmDialog(VideoActivity.this, getString(R.string.delete_file_prompt));
                                confirmDialog.callback = new ConfirmDialog.Callback() {
                                    @Override
                                    public void onConfirm() {
                                        // The count drops by the selection size and the list drops
                                        // every entry equal by path to a selected one.
                                        totalCount -= selectedFiles.size();
                                        files.removeAll(selectedFiles);

                                        // Each selected size is subtracted from a working copy.
                                        // For example, a total of 60 MB with 10 MB and 20 MB
                                        // selected leaves 30 MB.
                                        long size = totalSize;
                                        // the file on disk is only removed once its media store entry is gone
                                        for (VideoFile videoFile : selectedFiles) {
                                            // Deletes the media store row whose _ID matches. The
                                            // call returns the number of rows removed.
                                            if (MyApplication.getContext().getContentResolver().delete(
                                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.Video.Media._ID + "=" + videoFile.id, null) > 0) {
                                                new File(videoFile.path).delete();
                                            }
                                            size -= videoFile.size;
                                        }
                                        totalSize = size;
                                        adapter.setData(files);
                                        // The selection is now empty, so the counter, the list and
                                        // the button are reset to match.
                                        selectedCount = 0;
                                        selectedFiles.clear();
                                        deleteButton.setEnabled(false);


                                        SpannableString sizeTxt = SizeSpanHelper.format(Formatter.formatShortFileSize(MyApplication.getContext(), totalSize));
                                        sizeText.setText(sizeTxt);
                                        countText.setText(totalCount + " " + getResources().getString(R.string.files));
                                    }
                                };
                                confirmDialog.show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    deleteButton.startAnimation(animation);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.Videos_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

         // The adapter must exist before loadData's callback runs, because the callback passes it
         // the list.
         adapter = new FileAdapter(this);
        recyclerView.setAdapter(adapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.head);
        recyclerView.setDynamicView(frameLayout);

        // The selection listener is the only place, besides loading and deleting, that changes the
        // selection state.
        adapter.setSelectionListener(new SelectionListener<VideoFile>() {

            @Override
            public void onSelectionChanged(boolean isSelect, VideoFile file, int position) {
                if (isSelect) selectedFiles.add(file);
                else selectedFiles.remove(file);
                if (isSelect) {
                    selectedCount++;
                    // The button is enabled on the first selection and disabled when the last one
                    // is cleared. For example, selecting two videos and then deselecting one
                    // leaves it enabled.
                    if (selectedCount == 1)
                        deleteButton.setEnabled(isSelect);
                } else {
                    selectedCount--;
                    if (selectedCount == 0)
                        deleteButton.setEnabled(isSelect);
                }
            }
        });

        // Called only after the views, the adapter and the listeners are assigned, so anything the
        // base class starts from here finds them set.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the button slides up from 200 dp below its place to its resting position
        // over 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(deleteButton, "TranslationY", DensityUtil.dpToPx(200), 0);
        animator.setDuration(600);
        animator.start();
    }

    @Override
    protected void onDestroy() {
        // Drops the images Glide holds in memory for this screen's rows.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }


}
