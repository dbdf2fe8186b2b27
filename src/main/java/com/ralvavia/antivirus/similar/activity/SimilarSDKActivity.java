/*
 * Runs a duplicate-file scan through a FileScanner and lists the groups it finds. Results and
 * selection totals are kept in public static fields, so a later instance with scanFinished set
 * shows them without scanning again. Otherwise initView resets every static total, starts the
 * scanner, and ticks every 100 ms to show ScanStrings.PLACEHOLDER. This continues until
 * onScanFinished sets scanFinished, selects all copies and rebuilds the list. Selection changes go
 * through SimilarTracker and then updateSummary, and onDestroy disposes the ticker and cancels the
 * scanner.
 */
package com.ralvavia.antivirus.similar.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.similar.view.DynamicHeadRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity2;
import unnamed.CleanDialog;
import unnamed.ClickFilter;
import unnamed.DensityUtil;
import unnamed.DividerDecoration;
import unnamed.DuplicateFile;
import unnamed.DuplicateGroup;
import unnamed.FileScanner;
import unnamed.FileScannerFactory;
import unnamed.ScanListener;
import unnamed.ScanStrings;
import unnamed.SimilarGroupAdapter;
import unnamed.SimilarTracker;
import unnamed.SizeSpanHelper;

import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class SimilarSDKActivity extends BaseActivity2 {

    /**
     * Filled by onGroupFound and cleared at the start of each scan; every adapter built here, and
     * every adapter.update call, receives this same list.
     */
    public static List<DuplicateGroup> groups = new ArrayList<>();


    /**
     * Not read in this class; it is cleared with the other totals before a new scan.
     */
    public static List<DuplicateGroup> checkedGroups = new ArrayList<>();
    /**
     * sumFileBytes and fileCount are summed over every file of every found group; sumFileBytes is
     * the total that updateSummary shows in the header.
     */
    public static long sumFileBytes = 0L;
    public static long fileCount = 0L;
    /**
     * Static, so it outlives this activity; set true in onScanFinished, and while true initView
     * shows stored results instead of scanning.
     */
    public static boolean scanFinished;
    SimilarGroupAdapter adapter;
    private FrameLayout dynamicHead;
    private TextView sizeValueText;
    public TextView cleanButton;
    public SwitchCompat selectAllSwitch;
    /**
     * The listener attached to the switch is also kept here, where other code can reach it.
     */
    public CompoundButton.OnCheckedChangeListener selectAllListener;

    /**
     * Apart from the reset before a scan, this class only reads these totals: selectedBytes drives
     * the summary text and the button, and selectedFileCount is copied after select-all.
     */
    public static long totalBytes;
    public static long selectedBytes;
    public static int selectedFileCount;

    public int selectedCount;

    /**
     * The switch is restored from this flag, and it is forced false on deselect and after a clean.
     */
    public static boolean selectAll;

    /**
     * Null when scanFinished was already true at startup; otherwise disposed in onDestroy.
     */
    private Disposable scanSubscription;

    DynamicHeadRecyclerView recyclerView;
    LinearLayout emptyLayout;
    TextView summaryText;

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_duplicate_photo);

        // Header frame passed to the recycler view before the first adapter is set.
        dynamicHead = (FrameLayout) findViewById(R.id.dynamic_head_dup);

        applyTheme(getResources().getColor(R.color.themeDup));
        // ----------------------------------------------------------
        // Bottom.
        // ----------------------------------------------------------
        cleanButton = (TextView) findViewById(R.id.btn_duplicate_photo_bottom);

        // Consumes every touch, so the dialog opens only when the release animation ends, not
        // through a normal click.
        cleanButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressAnimation = AnimationUtils.loadAnimation(SimilarSDKActivity.this, R.anim.anim_btn_press);
                    cleanButton.startAnimation(pressAnimation);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pressAnimation = AnimationUtils.loadAnimation(SimilarSDKActivity.this, R.anim.anim_btn_loose);
                    pressAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When ClickFilter.isFastClick reports a fast click for this button
                            // id, no dialog opens.
                            if (ClickFilter.isFastClick(cleanButton.getId())) {
                                return;
                            }
                            CleanDialog dialog = new CleanDialog(SimilarSDKActivity.this);

                            dialog.listener = new CleanDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    // SimilarTracker.deleteSelected runs before updateSummary, so the
                                    // header reflects the reset totals. The adapter is then handed
                                    // the same groups list to redraw.
                                    SimilarTracker.deleteSelected();
                                    updateSummary();
                                    // selectAll is cleared before the switch is unchecked; if the
                                    // switch was checked, the listener then runs clearSelection
                                    // and updateSummary once more.
                                    selectAll = false;
                                    selectAllSwitch.setChecked(false);
                                    adapter.update(groups);
                                    selectedCount = 0;
                                    cleanButton.setEnabled(false);
                                    cleanButton.setSelected(false);
                                }
                            };

                            dialog.show();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    cleanButton.startAnimation(pressAnimation);
                }

                return true;
            }
        });
        // ----------------------------------------------------------
        // RecyclerView.
        // ----------------------------------------------------------
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.rv_duplicate_photo);
        recyclerView.setDynamicView(dynamicHead);

        // The first adapter is built here over groups, which is still empty when a scan is about
        // to start; the divider is added on this call.
        setupRecyclerView();
        // ----------------------------------------------------------
        // Header.
        // ----------------------------------------------------------
        emptyLayout = (LinearLayout) findViewById(R.id.empty_wrap);
        sizeValueText = (TextView) findViewById(R.id.head_duplicate_photo_size_value);
        summaryText = (TextView) findViewById(R.id.head_dup_photo_summary_text);

        selectAllSwitch = (SwitchCompat) findViewById(R.id.head_common_selectall_switch);

        // State.


        selectAllSwitch.setChecked(selectAll);
        // Attached after the first setChecked, so restoring selectAll does not call
        // selectAllCopies or clearSelection. Later setChecked calls fire it whenever the value changes.
        selectAllSwitch.setOnCheckedChangeListener(selectAllListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checked path: SimilarTracker.selectAllCopies runs first so updateSummary reads
                // the selectedBytes it leaves, and the adapter then redraws the same groups list.
                if (checked) {
                    SimilarTracker.selectAllCopies();
                    updateSummary();
                    adapter.update(groups);
                    // selectedFileCount is read after selectAllCopies, so it holds the count that
                    // selectAllCopies produced.
                    selectedCount = selectedFileCount;
                    cleanButton.setEnabled(true);
                    cleanButton.setSelected(true);
                } else {
                    // Unchecked path: the tracker clears the selection, the header refreshes,
                    // selectAll is forced false and the button is disabled.
                    SimilarTracker.clearSelection();
                    updateSummary();
                    selectAll = false;
                    adapter.update(groups);
                    selectedCount = 0;
                    cleanButton.setEnabled(false);
                    cleanButton.setSelected(false);
                }
            }
        });
        // ----------------------------------------------------------
        // Scan task.
        // ----------------------------------------------------------
        if (scanFinished) {
            // ------------------------------------------------------
            // Header.
            // ------------------------------------------------------
            cleanButton.setVisibility(View.VISIBLE);
            // ------------------------------------------------------
            // Content.
            // ------------------------------------------------------
            emptyLayout.setVisibility(View.GONE);
            // The adapter from setupRecyclerView above already wraps the stored groups, so this
            // path does not rebuild it.
            recyclerView.setVisibility(View.VISIBLE);

            updateSummary();
            selectAllSwitch.setChecked(selectAll);


        } else {
            // Every static list and total is reset before a new scan, so groups and sizes from an
            // earlier scan are not added to this one.
            groups.clear();
            checkedGroups.clear();
            selectedCount = 0;
            totalBytes = 0;
            selectedBytes = 0;
            selectedFileCount = 0;
            selectAll = false;
            sumFileBytes = 0;
            fileCount = 0;

            // The scanner is kept in a field so onDestroy can cancel it.
            scanner = FileScannerFactory.create(this, "111222333");
            scanner.setListener(new ScanListener() {
                // Each group adds all its file sizes and its file count before being appended.
                // Example: three 2,097,152-byte files add 6,291,456 to sumFileBytes and 3 to
                // fileCount. Nothing redraws here; the totals appear when onScanFinished calls
                // updateSummary.
                @Override
                public void onGroupFound(DuplicateGroup group) {
                    // 그룹 파일 합계 크기 갱신.
                    for (int i = 0; i < group.files.size(); i++) {
                        DuplicateFile item = group.files.get(i);
                        sumFileBytes += item.size;
                        fileCount++;
                    }
                    // 그룹 추가.
                    groups.add(group);
                }

                @Override
                public void onScanFinished() {
                    scanFinished = true;

                    SimilarTracker.selectAllCopies();

                    ObjectAnimator flip = ObjectAnimator.ofFloat(summaryText, "RotationY", 90f, 0f);
                    flip.setDuration(200);
                    flip.start();
                    runningAnimators.add(flip);
                    cleanButton.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    updateSummary();
                    // Brings the switch to the stored flag; if that changes its state, the switch
                    // listener runs too.
                    selectAllSwitch.setChecked(selectAll);

                    setupRecyclerView();
                }
            });
            // The listener is set before start, so callbacks from the scan have a receiver from
            // the beginning.
            scanner.start();

            // Show the scanning text until the scan finishes.
            scanSubscription = Flowable.timer(100, TimeUnit.MILLISECONDS)
                    .repeat()
                    .subscribeOn(Schedulers.io())
                    // Stop condition.
                    .takeUntil(new Predicate<Long>() {
                        @Override
                        public boolean test(Long tick) {
                            // takeUntil passes on the tick on which scanFinished is true and then
                            // completes, so accept sees one tick with scanFinished set.
                            return scanFinished;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) {
                            // On that last tick the placeholder is skipped, so the size text
                            // written by updateSummary stays in place.
                            if (!scanFinished) {
                                summaryText.setText(ScanStrings.PLACEHOLDER);
                            }
                        }
                    });
        }
        // ----------------------------------------------------------
        // Bottom.
        // ----------------------------------------------------------

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // do nothing.
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy adds to the downward total and resets the upward one; dy of 0 or
                // less goes to the else branch. Passing 30 px, for example with 20 then 15, starts
                // the hide.
                if (dy > 0) {
                    // downScrollOffset.
                    downScrollOffset += dy;
                    upScrollOffset = 0;
                    // canHide is cleared on hiding and set again only on a reveal, so continued
                    // scrolling does not restart the hide.
                    if (downScrollOffset > 30 && canHide) {
                        isButtonHidden = true;
                        canHide = false;
                        if (hideAnimator == null) {
                            if (showAnimator != null && showAnimator.isRunning()) {
                                showAnimator.cancel();
                            }

                            // Created once, moving the button 100 dp down from its resting place,
                            // and restarted on later hides.
                            hideAnimator = ObjectAnimator.ofFloat(cleanButton, "TranslationY", 0, DensityUtil.dpToPx(100));

                            hideAnimator.setDuration(300);
                            hideAnimator.start();
                            runningAnimators.add(hideAnimator);
                        } else if (!hideAnimator.isRunning()) {
                            if (showAnimator != null && showAnimator.isRunning()) {
                                showAnimator.cancel();
                            }
                            hideAnimator.start();
                            runningAnimators.add(hideAnimator);
                        }
                    }
                } else {
                    // upScrollOffset.
                    upScrollOffset += dy;
                    downScrollOffset = 0;
                    // Reveal needs more than 30 px of upward scroll while hidden, for example -18
                    // then -14 giving -32.
                    if (upScrollOffset < -30 && isButtonHidden) {
                        isButtonHidden = false;
                        canHide = true;
                        if (showAnimator == null) {
                            if (hideAnimator != null && hideAnimator.isRunning()) {
                                hideAnimator.cancel();
                            }

                            // Created once, moving the button from 100 dp back to 0, and
                            // cancelling any running hide first.
                            showAnimator = ObjectAnimator.ofFloat(cleanButton, "TranslationY", DensityUtil.dpToPx(100), 0);

                            showAnimator.setDuration(300);
                            showAnimator.start();
                            runningAnimators.add(showAnimator);

                        } else if (!showAnimator.isRunning()) {
                            if (hideAnimator != null && hideAnimator.isRunning()) {
                                hideAnimator.cancel();
                            }
                            showAnimator.start();
                            runningAnimators.add(showAnimator);
                        }
                    }
                }
            }
        });
    }

    /**
     * canHide and isButtonHidden make hide and show alternate, one run per direction change.
     */
    boolean canHide = true;
    /**
     * upScrollOffset and downScrollOffset are per-direction running totals, each zeroed when the
     * scroll direction flips.
     */
    int upScrollOffset;
    int downScrollOffset;
    boolean isButtonHidden;
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator;
    Animation pressAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public final void setupRecyclerView() {

        // Each call makes a new adapter over the shared groups list; the DividerDecoration is
        // added on the first call only.
        adapter = new SimilarGroupAdapter(this, groups);
        // A new LinearLayoutManager goes in with each adapter, so the rebuilt list starts from the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stays null when initView found scanFinished already true, which is why onDestroy checks it.
     */
    private FileScanner scanner;

    /**
     * The total comes from sumFileBytes, not totalBytes, and is truncated to whole megabytes:
     * 1,572,864 bytes shows 1. The selected size appears only after scanFinished.
     */
    public final void updateSummary() {
        long allSize = sumFileBytes / 1024 / 1024;
        sizeValueText.setText(String.valueOf(allSize));
        if (scanFinished) {
            StringBuilder builder = new StringBuilder();
            builder.append(selectedBytes / 1024 / 1024);
            builder.append(" ");
            builder.append(getResources().getString(R.string.mb));

            SpannableString sizeText = SizeSpanHelper.spanText(
                    builder.toString(),
                    "" + selectedBytes / 1024 / 1024,
                    17);
            // Size.
            summaryText.setText(sizeText);
        }
        // The button is enabled and selected exactly when selectedBytes is nonzero.
        if (selectedBytes != 0) {
            cleanButton.setEnabled(true);
            cleanButton.setSelected(true);
        } else {
            cleanButton.setEnabled(false);
            cleanButton.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared, the ticker is disposed, and a scanner that was started
        // is cancelled before the base teardown runs.
        Glide.get(this).clearMemory();

        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }

        if (scanner != null) {
            scanner.cancel();
        }

        super.onDestroy();
    }


}
