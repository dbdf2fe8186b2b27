/*
 * Shows the device's images in a three-column grid, split into groups that each sit between a
 * full-width header row and footer row, and deletes the checked images after a confirmation
 * dialog. A file-loader callback turns each loaded group into list items in the order header,
 * images, footer, and gives all of them one group id. The adapter reports check changes through a
 * count listener, which updates the selected-count label and enables or disables the action
 * button. Pressing the action button plays an enlarge animation and then a shrink animation, and
 * the end of the shrink opens the dialog. Confirming deletes the checked files, drops any group
 * left with no images, and refreshes the total size and the grid.
 */
package com.ralvavia.antivirus.storage.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ralvavia.antivirus.storage.filter.entity.ImageFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BaseActivity2;
import unnamed.ClickFilter;
import unnamed.ConfirmDialog;
import unnamed.DensityUtil;
import unnamed.FileDeleter;
import unnamed.FileGroup;
import unnamed.FileLoader;
import unnamed.GridSpacingDecoration;
import unnamed.ImageAdapter;
import unnamed.ListItem;
import unnamed.LoadCallback;
import unnamed.SizeSpanHelper;

/**
 * @desc 图片界面
 */
public class GalleryRecyclerviewActivity extends BaseActivity2 {

    /**
     * Flat list read by both the adapter and the span lookup. For each group it holds a type 1
     * header, the type 3 image rows and a type 2 footer, all with the same groupId. Deletion edits
     * this list in place and then calls notifyDataSetChanged.
     */
    public ArrayList<ListItem> items = new ArrayList<>();
    private DynamicHeadRecyclerView recyclerView;
    TextView sizeText;
    TextView countText;
    TextView actionButton;
    ImageAdapter adapter;
    Animation touchAnimation;
    /**
     * Scratch map used only during deletion. It maps a group id to the number of that group's
     * unchecked rows, and it is cleared at the end of each deletion.
     */
    HashMap<Integer, Integer> idCounts = new HashMap<>();
    /**
     * Number of checked images, built from the deltas the adapter reports. It is reset to zero
     * after deletion.
     */
    public int selectedCount;
    int fileCount;
    /**
     * Sum of the loaded images' sizes, less the sizes of deleted images. formatShortFileSize reads
     * it as bytes.
     */
    long totalSize;
    /**
     * Source of group ids. It is incremented once per loaded group and never reset, so ids stay
     * distinct across loads within this activity.
     */
    int groupCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_gallery_recyclerview);
        System.gc();

        //状态栏着色
        setStatusBarColor(getResources().getColor(R.color.coloustatusbar2));

        //Action
        sizeText = (TextView) findViewById(R.id.text_junk_size);
        countText = (TextView) findViewById(R.id.text_junk_find);
        countText.setText(selectedCount + " " + getResources().getString(R.string.This_box));


        actionButton = (TextView) findViewById(R.id.btn_action);
        // The listener returns true for every event, so the button's normal click handling never
        // runs. The press is handled entirely by these two animations.
        actionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //big
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchAnimation = AnimationUtils.loadAnimation(
                            GalleryRecyclerviewActivity.this, R.anim.big_anim);
                    actionButton.startAnimation(touchAnimation);
                }
                //small
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The shrink animation is loaded again on each release, so each release
                    // attaches its own end listener.
                    touchAnimation = AnimationUtils.loadAnimation(
                            GalleryRecyclerviewActivity.this, R.anim.small_anim);
                    touchAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The dialog opens unless isFastClick reports a repeat tap; then
                            // the tap ends here.
                            if ( ClickFilter.isFastClick(actionButton.getId())) {
                                return;
                            } else {
                                ConfirmDialog confirmDialog = new ConfirmDialog(
                                        GalleryRecyclerviewActivity.this,
                                        getString(R.string.ask_clean));
                                confirmDialog.callback = new ConfirmDialog.Callback() {
                                    @Override
                                    public void onConfirm() {
                                        // The activity is locked while the list and counters are
                                        // rewritten. The adapter is notified only after the lock
                                        // is released.
                                        synchronized (GalleryRecyclerviewActivity.this) {
                                            Iterator<ListItem> iterator = items.iterator();
                                            while (iterator.hasNext()) {
                                                ListItem item = iterator.next();
                                                //选中就删除
                                                if (item.checked) {
                                                    // A checked row has its size taken off the total,
                                                    // its file deleted and its entry removed from the
                                                    // list. Every unchecked row is counted under its
                                                    // group id instead.
                                                    totalSize -= item.file.size;
                                                    FileDeleter.delete(item.file.path);
                                                    iterator.remove();
                                                } else {
                                                    Integer groupId = item.groupId;
                                                    if (idCounts.containsKey(groupId)) {
                                                        idCounts.put(groupId, idCounts.get(groupId) + 1);
                                                    } else {
                                                        idCounts.put(groupId, 1);
                                                    }
                                                }
                                            }
                                            //remove header and footer
                                            Set<Integer> idSet = idCounts.keySet();
                                            // Take a group made of a header, two images and a
                                            // footer. If both images were checked, the group's
                                            // count is 2 and the whole group goes. If only one was
                                            // checked, the count is 3 and the group stays.
                                            for (Integer groupId : idSet) {
                                                //size=2说明组已经没有子项了
                                                if (idCounts.get(groupId) == 2) {
                                                    // This pass scans the whole list by group id, so the
                                                    // group's leftover header and footer rows are
                                                    // removed too.
                                                    Iterator<ListItem> groupIterator = items.iterator();
                                                    while (groupIterator.hasNext()) {
                                                        if (groupIterator.next().groupId == groupId) {
                                                            groupIterator.remove();
                                                        }
                                                    }
                                                }
                                            }
                                            // Cleared so that the next deletion starts counting
                                            // from zero.
                                            idCounts.clear();
                                            selectedCount = 0;
                                            countText.setText(selectedCount + " " + getResources().getString(R.string.This_box));
                                            // With nothing selected, the button stays disabled
                                            // until the adapter reports a new check.
                                            actionButton.setEnabled(false);
                                            sizeText.setText(SizeSpanHelper.format(Formatter.formatShortFileSize(MyApplication.getInstance(),totalSize)));

                                        }
                                        // A full refresh is used because rows may have gone from
                                        // anywhere in the list.
                                        adapter.notifyDataSetChanged();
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
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.recycler_view_images);
        // Headers and footers span all three columns, so each group starts on a new row, while
        // each image takes one column. For example, a group of four images fills one row of three
        // and one cell of the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ListItem item = items.get(position);
                switch (item.type) {
                    //header和footer占满一行
                    case 1:
                    case 2:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        adapter = new ImageAdapter(this, items, new ImageAdapter.CountListener() {
            @Override
            public void onCountChanged(int delta) {
                // Only a step from 0 to 1 enables the action button, and only a step from 1 to 0
                // disables it. Any other change just updates the label.
                int oldCount = selectedCount;
                selectedCount = oldCount + delta;
                countText.setText(selectedCount + " " + getResources().getString(R.string.This_box));
                //从有到无
                if (oldCount == 1 && selectedCount == 0) {
                    actionButton.setEnabled(false);
                }
                //从无到有
                if (oldCount == 0 && (selectedCount == 1)) {
                    actionButton.setEnabled(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //将handview动态加入到recyclerview顶层
        FrameLayout mDynamicView = (FrameLayout) findViewById(R.id.fl_dynamic_view);
        recyclerView.setDynamicView(mDynamicView);
        // Image loading is paused and resumed to follow the scroll state, as set out in
        // ScrollListener.
        recyclerView.addOnScrollListener(new ScrollListener());

        // Once images are loaded, the callback appends a header, the images and a footer for each
        // group, adding up sizes along the way. It then refreshes the grid and the total-size
        // label.
        FileLoader.loadImages(this, new LoadCallback<ImageFile>() {
            @Override
            public void onLoaded(final List<FileGroup<ImageFile>> results) {
                getStateView().setState(0);

                // The totals start again from zero on each load.
                totalSize = 0;
                fileCount = 0;
                for (int i = 0; i < results.size(); i++) {
                    FileGroup<ImageFile> group = results.get(i);
                    // Each group takes the next id. On the first load, for example, two groups get
                    // ids 1 and 2, and every row in a group carries that group's id.
                    groupCounter++;
                    List<ImageFile> imageFiles = group.files;
                    //header
                    ListItem header = new ListItem();
                    header.type = 1;
                    header.title = results.get(i).title;
                    header.groupId = groupCounter;
                    items.add(header);
                    //children
                    for (int j = 0; j < imageFiles.size(); j++) {
                        ImageFile file = imageFiles.get(j);
                        ListItem listItem = new ListItem();
                        listItem.type = 3;
                        listItem.file = file;
                        listItem.groupId = groupCounter;
                        items.add(listItem);
                        totalSize += file.size;
                        fileCount++;
                    }
                    //footer
                    ListItem footer = new ListItem();
                    footer.type = 2;
                    footer.groupId = groupCounter;
                    items.add(footer);
                }
                adapter.notifyDataSetChanged();
                sizeText.setText(SizeSpanHelper.format(Formatter.formatShortFileSize(MyApplication.getInstance(),totalSize)));
            }
        });

    }

    /**
     * Slides the action button up from 200 dp below its place to its layout position over 600 ms.
     * This runs on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //入场动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionButton,
                "TranslationY", DensityUtil.dpToPx(200.0F), 0.0F);
        animator.setDuration(600L);
        animator.start();

    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared before the base class tears down the activity.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * Pauses Glide's requests while the list is dragged or settling and resumes them once scrolling
     * goes idle.
     */
    public final class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Dragging and settling both pause loading, and idle resumes it. These calls act on
            // the Glide request manager for the application context, not on one tied to this
            // activity.
            switch (newState) {
                //settling: 暂停
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        // Exceptions are printed and swallowed so a Glide failure can't
                        // break scrolling.
                        Glide.with(MyApplication.getContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //idle: 恢复
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        Glide.with(MyApplication.getContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //dragging: 暂停
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(MyApplication.getContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
