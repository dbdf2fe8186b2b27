/*
 * Lists the device's audio files in one flat list, lets the user pick some, and deletes the picked
 * files after a confirmation dialog. The adapter's selection listener mirrors each pick into
 * selectedFiles and selectedPositions. Deletion reads both lists, removes the files from disk and
 * from the adapter's data, and animates each row out. Loading merges the loader's groups into a
 * single list, recomputes the totals and restores any selection that still matches a listed file.
 * Loading runs from initView and runs again when a result with request code 769 comes back OK.
 */
package com.ralvavia.antivirus.storage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.ralvavia.antivirus.base.view.MyLinearLayoutManager;
import com.ralvavia.antivirus.similar.view.DynamicHeadRecyclerView;
import com.ralvavia.antivirus.storage.filter.entity.AudioFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AudioSizeUtil;
import unnamed.BaseActivity2;
import unnamed.ClickFilter;
import unnamed.ConfirmDialog;
import unnamed.DensityUtil;
import unnamed.FileAdapter;
import unnamed.FileDeleter;
import unnamed.FileGroup;
import unnamed.FileLoader;
import unnamed.ListSpacingDecoration;
import unnamed.LoadCallback;
import unnamed.SelectionListener;
import unnamed.SizeSpanHelper;

/**
 * @desc 音乐文件界面
 */
public class MusicActivity extends BaseActivity2 {

    private DynamicHeadRecyclerView recyclerView;
    TextView sizeText;
    TextView countText;
    TextView actionButton;
    FileAdapter adapter;
    Animation touchAnimation;
    private FrameLayout dynamicView;
    //删除时批量
    ArrayList<AudioFile> selectedFiles = new ArrayList<>();
    //UI
    int selectedCount;
    /**
     * Byte total across the listed files, reduced on deletion.
     */
    long totalSize;
    /**
     * Number of listed files, shown in the count label and reduced on deletion.
     */
    int fileCount;
    /**
     * Adapter positions of the picked files, kept in step with selectedFiles. They stay in the
     * order they were picked until deletion sorts them.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is called only after the layout and all listeners are in place, so
        // anything the base class does during onCreate finds them ready.
        setContentView(R.layout.activity_music);
        //状态栏着色
        setStatusBarColor(getResources().getColor(R.color.coloustatusbar2));

        //Action
        sizeText = (TextView) findViewById(R.id.text_junk_size);
        countText = (TextView) findViewById(R.id.text_junk_find);
        actionButton = (TextView) findViewById(R.id.btn_action);
        // This is the same button flow as the gallery screen. True consumes every event, and the
        // shrink after ACTION_UP opens the dialog unless isFastClick reports a repeat.
        actionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //big
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchAnimation = AnimationUtils.loadAnimation(
                            MusicActivity.this, R.anim.big_anim);
                    actionButton.startAnimation(touchAnimation);
                }
                //small
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchAnimation = AnimationUtils.loadAnimation(
                            MusicActivity.this, R.anim.small_anim);
                    touchAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if ( ClickFilter.isFastClick(actionButton.getId())) {
                                return;
                            } else {
                                ConfirmDialog confirmDialog = new ConfirmDialog(
                                        MusicActivity.this,
                                        getString(R.string.ask_clean_music));
                                confirmDialog.callback = new ConfirmDialog.Callback() {
                                    @Override
                                    public void onConfirm() {

                                        // The totals are reduced by the picked files before those
                                        // files are deleted, with AudioSizeUtil.sumSizes supplying
                                        // the size removed.
                                        fileCount -= selectedFiles.size();
                                        totalSize -= AudioSizeUtil.sumSizes(selectedFiles);
                                        for (AudioFile file : selectedFiles) {
                                            FileDeleter.delete(file.path);
                                        }
                                        // removeAll drops every entry equal to a picked file from
                                        // the adapter's list. The removed rows are then announced
                                        // one at a time below rather than through a full refresh.
                                        adapter.data.removeAll(selectedFiles);
                                        selectedFiles.clear();
                                        actionButton.setEnabled(false);
                                        // Positions are sorted in ascending order and shifted by
                                        // the number of rows already removed, because each removal
                                        // moves later rows up by one. For example, picked
                                        // positions 2, 5 and 7 are reported as 2, 4 and 5.
                                        Collections.sort(selectedPositions);
                                        for (int i = 0; i < selectedPositions.size(); i++) {
                                            int selectedPosition = selectedPositions.get(i);
                                            adapter.notifyItemRemoved(selectedPosition - i);
                                        }
                                        selectedPositions.clear();
                                        selectedCount = 0;
                                        sizeText.setText(SizeSpanHelper.format(Formatter.formatShortFileSize(MyApplication.getInstance(),totalSize)));
                                        // Unlike the gallery screen, this label shows the number
                                        // of files left rather than the number selected.
                                        countText.setText(fileCount + " " + getResources().getString(R.string.This_box));
                                    }
                                };
                                confirmDialog.show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    actionButton.startAnimation(touchAnimation);

                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }

        });

        //List
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.recycle_view_music);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(this);
        recyclerView.setAdapter(adapter);
        //Item动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // DefaultItemAnimator animates the notifyItemRemoved calls made after deletion.
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(new ListSpacingDecoration());
        //将handview动态加入到recyclerview顶层
        dynamicView = (FrameLayout) findViewById(R.id.fl_dynamic_view);
        recyclerView.setDynamicView(dynamicView);
        adapter.setSelectionListener(new SelectionListener<AudioFile>() {
            @Override
            public void onSelectionChanged(boolean selected, AudioFile audioFile, int position) {
                //cache file and position
                if (selected) {
                    selectedFiles.add(audioFile);
                    selectedPositions.add(new Integer(position));
                } else {
                    selectedFiles.remove(audioFile);
                    // The position is boxed so that remove matches it by value.
                    // ArrayList.remove(int) would instead remove whatever element sits at that
                    // index.
                    selectedPositions.remove(new Integer(position));
                }
                //update UI
                if (selected) {
                    // The button is enabled when the count rises to 1 and disabled when it falls
                    // to 0. Any other count leaves the button as it is.
                    selectedCount++;
                    if (selectedCount == 1) {
                        actionButton.setEnabled(selected);
                    }
                } else {
                    selectedCount--;
                    if (selectedCount == 0) {
                        actionButton.setEnabled(selected);
                    }
                }
            }
        });
        super.onCreate(savedInstanceState);

    }


    /**
     * Loads the audio groups and merges them, in group order, into one list. The adapter receives
     * that list only after the totals and the selection have been rebuilt.
     */
    private void loadFiles() {

        FileLoader.loadAudios(this, new LoadCallback<AudioFile>() {
            @Override
            public void onLoaded(List<FileGroup<AudioFile>> groups) {
                getStateView().setState(2);
                totalSize = 0;
                fileCount = 0;
                List<AudioFile> files = new ArrayList<>();
                for (FileGroup<AudioFile> group : groups) {
                    files.addAll(group.files);
                }
                for (int i = 0; i < files.size(); i++) {
                    AudioFile file = files.get(i);
                    totalSize += file.size;
                    fileCount++;
                }
                // Files still held in selectedFiles are marked selected again in the new list.
                // indexOf matches them through AudioFile.equals. A file no longer listed leaves the
                // selection, and the positions are those in the new list.
                selectedPositions.clear();
                for (AudioFile selectedFile : selectedFiles) {
                    int index = files.indexOf(selectedFile);
                    if (index != -1) {
                        AudioFile file = files.get(index);
                        file.selected = true;
                        selectedPositions.add(new Integer(index));
                    }
                }
                selectedFiles.retainAll(files);
                // selectedCount is taken from the retained files, so it matches the selection
                // restored in the new list.
                selectedCount = selectedFiles.size();
                sizeText.setText(SizeSpanHelper.format(Formatter.formatShortFileSize(MyApplication.getInstance(),totalSize)));
                countText.setText(fileCount + " " + getResources().getString(R.string.This_box));
                // The adapter receives the list after the matching files were flagged, so the
                // restored selection shows in the new rows.
                adapter.setData(files);
            }
        });
    }

    /**
     * Plays the same entry slide as the gallery screen, from 200 dp below to the button's place in
     * 600 ms, on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //入场动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionButton,
                "translationY", DensityUtil.dpToPx(200.0F), 0.0F);
        animator.setDuration(600L);
        animator.start();
    }

    /**
     * Reloads the list only for request code 769 with RESULT_OK. Any other code or result leaves
     * the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 769:
                if (resultCode == RESULT_OK) {
                    loadFiles();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        // This is where the first load happens.
        loadFiles();
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared before the base class tears down the activity.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
