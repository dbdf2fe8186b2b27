/*
 * Shows the result of a similar-photo scan whose state lives in static SimilarState fields.
 * initView wires the clean button, the list and the select-all switch. It then either shows
 * results at once when scanState is 1, or polls scanState every 200 ms until it reaches 1 or 2.
 * Selecting, deselecting and confirming a clean each change SimilarState first, then call
 * updateSummary to redraw the header sizes and the button state, then refresh the adapter. A
 * scroll listener slides the clean button off and back on screen with two reused animators, and
 * onDestroy disposes the poll subscription.
 */
package com.ralvavia.antivirus.similar.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.view.MyLinearLayoutManager;
import com.ralvavia.antivirus.main.MainActivity;
import com.ralvavia.antivirus.similar.view.DynamicHeadRecyclerView;

import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity2;
import unnamed.CleanDialog;
import unnamed.ClickFilter;
import unnamed.DensityUtil;
import unnamed.DividerDecoration;
import unnamed.SimilarAdapter;
import unnamed.SimilarState;
import unnamed.SizeSpanHelper;

import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class Similar4Activity extends BaseActivity2 {


    /**
     * Replaced on each setupRecyclerView call; the listeners read this field when they fire, so
     * they notify whichever adapter is current at that moment.
     */
    SimilarAdapter adapter;

    private LinearLayout headLayout;
    private TextView sizeValueText;

    public TextView cleanButton;
    SwitchCompat selectAllSwitch;

    /**
     * Copied from SimilarState.selectedItems when select-all turns on, and set to 0 on deselect or
     * clean; this class only writes it.
     */
    public int selectedCount;

    /**
     * Kept so onDestroy can stop the 200 ms poll if the activity ends before the scan does; stays
     * null when scanState was already 1 at startup.
     */
    private Disposable scanSubscription;

    DynamicHeadRecyclerView recyclerView;
    LinearLayout emptyLayout;
    TextView summaryText;

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_duplicate_photo);
        // SimilarState.prepare runs only when MainActivity.sAppOpened is set; otherwise whatever
        // static state already exists is shown as is.
        if (MainActivity.sAppOpened) {
            SimilarState.prepare();
        }
        // Toolbar.

        applyTheme(getResources().getColor(R.color.themeDup));
        // ----------------------------------------------------------
        // Bottom.
        // ----------------------------------------------------------
        cleanButton = (TextView) findViewById(R.id.btn_duplicate_photo_bottom);

        // Returns true for every event, so the view's own click handling never runs; the dialog
        // opens only from the end of the release animation.
        cleanButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressAnimation = AnimationUtils.loadAnimation(Similar4Activity.this, R.anim.anim_btn_press);
                    cleanButton.startAnimation(pressAnimation);
                }

                // On release a new animation replaces pressAnimation, and the dialog waits for it
                // to finish rather than opening on the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pressAnimation = AnimationUtils.loadAnimation(Similar4Activity.this, R.anim.anim_btn_loose);
                    pressAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When ClickFilter.isFastClick reports a fast click for this button
                            // id, the release ends without opening a dialog.
                            if (ClickFilter.isFastClick(cleanButton.getId())) {
                                return;
                            }


                            CleanDialog dialog = new CleanDialog(Similar4Activity.this);

                            dialog.listener = new CleanDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    // SimilarState.clear runs first so updateSummary reads the
                                    // cleared totals and can disable the button. Unchecking the
                                    // switch afterwards fires the switch listener's deselect path
                                    // only if the switch was checked.
                                    SimilarState.clear();
                                    updateSummary();
                                    // allSelected is cleared before setChecked(false), so the
                                    // listener's deselect branch, if it runs, sees the same value.
                                    SimilarState.allSelected = false;
                                    selectAllSwitch.setChecked(false);
                                    adapter.notifyDataSetChanged();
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
        // Each call builds a fresh SimilarAdapter; only the first adds the DividerDecoration. The
        // scan-finished paths below call it again.
        setupRecyclerView();
        // ----------------------------------------------------------
        // Header.
        // ----------------------------------------------------------
        headLayout = (LinearLayout) findViewById(R.id.head_dup_photo);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_wrap);
        sizeValueText = (TextView) findViewById(R.id.head_duplicate_photo_size_value);
        summaryText = (TextView) findViewById(R.id.head_dup_photo_summary_text);

        selectAllSwitch = (SwitchCompat) findViewById(R.id.head_common_selectall_switch);


        // The header layout is handed to the recycler view, which takes over moving it.
        recyclerView.setDynamicView(headLayout);
        // State.

        selectAllSwitch.setChecked(SimilarState.allSelected);
        // Attached after the initial setChecked, so restoring SimilarState.allSelected does not
        // call selectAll or deselectAll. Later setChecked calls in this class fire it whenever the
        // value changes.
        selectAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // SimilarState.selectAll runs before updateSummary, so the header shows the
                // all-selected size, and selectedCount is read after selectAll has set
                // selectedItems. The button lines below run after updateSummary, so they decide
                // the button's final state.
                if (checked) {
                    SimilarState.selectAll();
                    updateSummary();
                    adapter.notifyDataSetChanged();
                    selectedCount = SimilarState.selectedItems;
                    cleanButton.setEnabled(true);
                    cleanButton.setSelected(true);
                } else {
                    // Deselect path: deselectAll, then the header refresh, then allSelected is
                    // forced false before the adapter redraws.
                    SimilarState.deselectAll();
                    updateSummary();
                    SimilarState.allSelected = false;
                    adapter.notifyDataSetChanged();
                    selectedCount = 0;
                    cleanButton.setEnabled(false);
                    cleanButton.setSelected(false);
                }
            }
        });
        // ----------------------------------------------------------
        // Scan task.
        // ----------------------------------------------------------
        if (SimilarState.scanState == 1) {
            // ------------------------------------------------------
            // Header.
            // ------------------------------------------------------
            cleanButton.setVisibility(View.VISIBLE);
            // ------------------------------------------------------
            // Content.
            // ------------------------------------------------------
            emptyLayout.setVisibility(View.GONE);
            // scanState 1 means results are ready, so the list replaces the empty layout at once
            // and no poll is started.
            recyclerView.setVisibility(View.VISIBLE);
            setupRecyclerView();

            // setChecked gets the same value set before the listener was attached, so no listener
            // call follows unless updateSummary changed it.
            updateSummary();
            selectAllSwitch.setChecked(SimilarState.allSelected);

        } else {
            // Poll the scan state until it reaches 1 or 2.
            scanSubscription = Flowable.timer(200, TimeUnit.MILLISECONDS)
                    .repeat()
                    .subscribeOn(Schedulers.io())
                    // Stop condition.
                    .takeUntil(new Predicate<Long>() {
                        @Override
                        public boolean test(Long tick) {
                            // Both 1 and 2 end polling; 0 or any other value keeps the timer
                            // repeating. takeUntil passes on the tick that satisfies the test and
                            // then completes, so accept runs once more with scanState at 1 or 2.
                            boolean stop = false;
                            switch (SimilarState.scanState) {
                                case 1:
                                    stop = true;
                                    break;
                                case 2:
                                    stop = true;
                                    break;
                                default:
                                    break;
                            }
                            return stop;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) {
                            // With scanState 2 the view changes are skipped, but the header
                            // refresh and switch sync below still run on that final tick.
                            if (SimilarState.scanState != 2) {
                                // On the final tick with scanState 1, summaryText flips in from
                                // 90° to 0° over 200 ms, the button and list become visible, and a
                                // new adapter is built over the finished state.
                                if (SimilarState.scanState == 1) {
                                    ObjectAnimator flip = ObjectAnimator.ofFloat(summaryText, "RotationY", 90f, 0f);
                                    flip.setDuration(200);
                                    flip.start();
                                    runningAnimators.add(flip);
                                    cleanButton.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    setupRecyclerView();
                                } else if (SimilarState.scanState == 0) {
                                    // While scanState is 0 each tick shows
                                    // SimilarState.selectedText; updateSummary below leaves
                                    // summaryText alone because it writes it only when scanState
                                    // is 1.
                                    summaryText.setText(SimilarState.selectedText);
                                }
                            }

                            // Every tick refreshes the total size and the button state, and
                            // setChecked fires the switch listener if allSelected changed since
                            // the last tick.
                            updateSummary();
                            selectAllSwitch.setChecked(SimilarState.allSelected);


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

                // A positive dy adds to downScrollOffset and resets upScrollOffset; zero or
                // negative dy takes the else branch. Example: three scrolls of 12 px give 36,
                // which passes 30 and hides the button once.
                if (dy > 0) {
                    // downScrollOffset.
                    downScrollOffset += dy;
                    upScrollOffset = 0;
                    // canHide goes false here and true only on a reveal, so one hide runs per
                    // hide-show cycle however far the list keeps scrolling.
                    if (downScrollOffset > 30 && canHide) {
                        isButtonHidden = true;
                        canHide = false;
                        // The hide animator is built on first use, moving the button from 0 to 100
                        // dp down; later hides restart the same instance.
                        if (hideAnimator == null) {
                            // A running show is cancelled first so the two animators do not drive
                            // translationY at the same time.
                            if (showAnimator != null && showAnimator.isRunning()) {
                                showAnimator.cancel();
                            }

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
                    // Reveal needs upScrollOffset below -30 while hidden; for example dy of -20
                    // then -15 gives -35.
                    if (upScrollOffset < -30 && isButtonHidden) {
                        isButtonHidden = false;
                        canHide = true;
                        if (showAnimator == null) {
                            if (hideAnimator != null && hideAnimator.isRunning()) {
                                hideAnimator.cancel();
                            }

                            // Mirror of the hide animator, from 100 dp back to 0, built once and
                            // restarted afterwards.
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
     * canHide and isButtonHidden together make hide and show alternate, each firing at most once
     * per direction change.
     */
    boolean canHide = true;
    /**
     * upScrollOffset and downScrollOffset hold the distance scrolled in the current direction;
     * each resets to 0 when the other direction is scrolled.
     */
    int upScrollOffset;
    int downScrollOffset;
    boolean isButtonHidden;
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator;
    /**
     * Holds the latest press or release animation; it is replaced on every press and every
     * release.
     */
    Animation pressAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public final void setupRecyclerView() {

        adapter = new SimilarAdapter(this);
        // A fresh layout manager goes in with each new adapter, so a rebuilt list is laid out from
        // the top.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration());
        }
        recyclerView.setAdapter(adapter);
    }


    /**
     * Integer division gives whole megabytes, truncated: 5,767,168 bytes gives 5, and anything
     * under 1,048,576 bytes shows 0. The selected-size text is written only once scanState is 1,
     * while the button state follows selectedBytes in every state.
     */
    public final void updateSummary() {
        long allSize = SimilarState.totalBytes / 1024 / 1024;
        sizeValueText.setText(String.valueOf(allSize));
        if (SimilarState.scanState == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(SimilarState.selectedBytes / 1024 / 1024);
            builder.append(" ");
            builder.append(getResources().getString(R.string.mb));

            // The helper gets the full text, such as "5 " followed by the R.string.mb text, plus
            // the number "5" alone and 17.
            SpannableString sizeText = SizeSpanHelper.spanText(
                    builder.toString(),
                    "" + SimilarState.selectedBytes / 1024 / 1024,
                    17);
            // Size.
            summaryText.setText(sizeText);
        }
        // The button is enabled and selected exactly when some bytes are selected, and both are
        // cleared at 0.
        if (SimilarState.selectedBytes != 0) {
            cleanButton.setEnabled(true);
            cleanButton.setSelected(true);
        } else {
            cleanButton.setEnabled(false);
            cleanButton.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared, then the poll is disposed so no later tick touches this
        // activity's views.
        Glide.get(this).clearMemory();

        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }

        super.onDestroy();
    }


}
