/*
 * Scans storage for large files, lists them, and deletes the ones the user checks. initViews wires
 * the views and listeners, starts a magnifier animation that circles while scanning, and calls
 * startScan. The scan listener fills the static bigFiles list and counters, while an RxJava timer
 * shows ScanProgress.currentPath every 100 ms until the static scanFinished flag turns true.
 * showResults then builds the adapter, whose check callback keeps selectedCount and the delete
 * button in step, and confirming the delete dialog removes the selected items from bigFiles and
 * the adapter. Because the list, counters and flag are static, a new instance created while
 * scanFinished is still true shows the earlier results without rescanning.
 */
package com.ralvavia.antivirus.bigfile.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.bigfile.view.DynamicHeadRecyclerView;
import com.ralvavia.antivirus.bigfile.view.MagnifyingGlassView;
import com.ralvavia.antivirus.junk.view.CustomFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity2;
import unnamed.BigFileAdapter;
import unnamed.BigFileItem;
import unnamed.BigFileItemAnimator;
import unnamed.BigFileItemDecoration;
import unnamed.BigFileScanner;
import unnamed.BigFileScanners;
import unnamed.BigFileStatus;
import unnamed.ClickFilter;
import unnamed.DebugLogger;
import unnamed.DeleteConfirmDialog;
import unnamed.DensityUtil;
import unnamed.DisposableUtils;
import unnamed.FileDeleter;
import unnamed.OnItemCheckListener;
import unnamed.PermissionUtils;
import unnamed.ScanListener;
import unnamed.ScanProgress;
import unnamed.ScannedFile;
import unnamed.StatusBarHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class BigFilesSDKActivity extends BaseActivity2 {

	/**
	 * Running totals raised once per found file and lowered per deleted file; totalSize is in
	 * bytes and is shown in MB by dividing by 1024 twice, so 5,242,880 bytes shows "5" and
	 * anything under 1 MB shows "0".
	 */
	public static long fileCount = 0;
	public static long totalSize = 0;

	/**
	 * Items found by the scan, cleared at the start of each fresh scan and pruned on delete; being
	 * static, it outlives the activity instance.
	 */
	public static ArrayList<BigFileItem> bigFiles = new ArrayList<>();
	CustomFontTextView headerText;

	FrameLayout rightIconButton;
	FrameLayout scanLayout;
	/**
	 * Number of checked items; the check callback enables the delete button while it is positive,
	 * and rescan and delete both reset it to 0.
	 */
	int selectedCount;

	TextView fileCountText;
	TextView totalMbText;
	TextView statusText;
	TextView deleteButton;
	private DynamicHeadRecyclerView fileList;
	/**
	 * Scroll accumulators: scrolling in one direction zeroes the other, so only movement in the
	 * current direction counts toward the 30 px threshold.
	 */
	int upScrollDistance;
	int downScrollDistance;
	/**
	 * Paired flags that let each hide or show animation fire only once per direction change; the
	 * button starts out shown.
	 */
	boolean buttonHidden;
	boolean buttonShown = true;
	ObjectAnimator hideAnimator;
	ObjectAnimator showAnimator;
	private MagnifyingGlassView magnifier;
	/**
	 * Holds adapter positions as boxed Integers so that removing one goes through remove(Object)
	 * and drops the value, not the element at that index.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<>();
	Animation buttonAnimation;
	BigFileAdapter fileAdapter;
	private LinearLayout emptyView;
	private Disposable timerSubscription;
	private BigFileScanner scanner;
	public static boolean scanFinished;

	@Override
	protected final void initViews() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_big_files);

		// A failure to tint the status bar is logged and swallowed so the rest of the setup still
		// runs.
		try {
			StatusBarHelper.setColor(this, getResources().getColor(R.color.statusbar_bg_dark));
		} catch (Exception e) {
			try {
				DebugLogger.log(e);
			} catch (Exception ignored) {
			}

		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.big_file));

		View llBack = findViewById(R.id.left_icon);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				finish();
			}
		});

		scanLayout = (FrameLayout) findViewById(R.id.scan_layout);
		deleteButton = (TextView) findViewById(R.id.deletebtn);
		statusText = (TextView) findViewById(R.id.status_text);
		magnifier = (MagnifyingGlassView) findViewById(R.id.magnifier);
		headerText = (CustomFontTextView) findViewById(R.id.header_label);
        headerText.setTextColor(getResources().getColor(R.color.go_scan_text_uneable));
		rightIconButton = (FrameLayout) findViewById(R.id.right_icon);

		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		// Rescan stays disabled until showResults enables it, so a second scan cannot be started
		// mid-scan.
		rightIconButton.setEnabled(false);

		// Rescan
		rightIconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Returns the screen to its scanning state and clears the selection; scanFinished
				// must become false before startScan, or startScan would just reshow the old
				// results.
				scanLayout.setVisibility(View.VISIBLE);
				startMagnifierAnimation();

				headerText.setTextColor(getResources().getColor(R.color.go_scan_text_uneable));
				rightIconButton.setEnabled(false);
				dynamicHeadContainer.setVisibility(View.GONE);
				deleteButton.clearAnimation();
				deleteButton.setVisibility(View.GONE);
				scanFinished = false;
				selectedCount = 0;
				selectedPositions.clear();
				deleteButton.setEnabled(false);
				deleteButton.setSelected(false);
				startScan();
			}
		});
		// Press plays a shrink animation and release plays a restore animation; the dialog opens
		// only when the release animation ends and ClickFilter does not treat it as a rapid
		// repeat. Returning true consumes every event, so no ordinary click fires.
		deleteButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonAnimation = AnimationUtils.loadAnimation(
							BigFilesSDKActivity.this, R.anim.clear_btn_down);
					deleteButton.startAnimation(buttonAnimation);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					buttonAnimation = AnimationUtils.loadAnimation(
							BigFilesSDKActivity.this, R.anim.clear_btn_up);
					buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public final void onAnimationStart(Animation animation){}
						@Override
						public final void onAnimationEnd(Animation animation){
							if(!ClickFilter.isFastClick(deleteButton.getId())) {
								DeleteConfirmDialog dialog = new DeleteConfirmDialog(BigFilesSDKActivity.this);
								dialog.onConfirmListener = new DeleteConfirmDialog.OnConfirmListener() {
									@Override
									public final void onConfirm() {
										// Delete every selected file and drop it from the list
										Iterator<BigFileItem> iterator = BigFilesSDKActivity.bigFiles
												.iterator();
										while (iterator.hasNext()) {
											BigFileItem bigFile = iterator.next();
											if (bigFile.selected) {
												totalSize -= bigFile.size;
												fileCount -= 1;
												int index = bigFiles
														.indexOf(bigFile);
												FileDeleter
														.delete(new File(bigFile.path));
												iterator.remove();
												fileAdapter
														.notifyItemRemoved(index);
											}
										}

										selectedPositions.clear();
										selectedCount = 0;
										// Shows the empty state once the last file has been
										// deleted.
										if (bigFiles.size() == 0) {
											emptyView.setVisibility(View.VISIBLE);
										}
										deleteButton.setEnabled(false);
										deleteButton.setSelected(false);
										totalMbText.setText(String
												.valueOf(totalSize / 1024 / 1024));
										fileCountText
												.setText(getResources()
														.getString(
																R.string.file_num)
														+ " "
														+ BigFileStatus.detail);
										statusText.setText(getResources()
												.getString(R.string.file_num)
												+ " " + BigFileStatus.detail);

									}
								};
								dialog.show();
							}
						}

						@Override
						public final void onAnimationRepeat(Animation animation){}
					});
					deleteButton.startAnimation(buttonAnimation);
				}
				return true;
			}
		});
		// These views are looked up after the delete listener is registered, but before any touch
		// can reach it.
		totalMbText = (TextView) findViewById(R.id.total_Mb);
		fileCountText = (TextView) findViewById(R.id.file_count);
		fileList = (DynamicHeadRecyclerView) findViewById(R.id.bigfilelist);
		fileList.setLayoutManager(new LinearLayoutManager(this));
		dynamicHeadContainer = (FrameLayout) findViewById(R.id.dynamic_head_container);
		fileList.setDynamicView(dynamicHeadContainer);
		BigFileItemAnimator itemAnimator = new BigFileItemAnimator();
		fileList.setItemAnimator(itemAnimator);
		fileList.addItemDecoration(new BigFileItemDecoration());
		// The first scan starts as soon as the views are wired.
		startMagnifierAnimation();
		startScan();
		// Hides the delete button while scrolling down and shows it again while scrolling up
		fileList.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			@Override
			public final void onScrolled(RecyclerView recyclerView, int dx,
					int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// A positive dy means the content moves up. For example, three events of dy = 12
				// reach 36 > 30 and hide the button once; buttonShown then blocks repeats until an
				// upward scroll passes -30.
				if (dy > 0) {
					downScrollDistance += dy;
					upScrollDistance = 0;
					if (downScrollDistance > 30 && buttonShown) {
						buttonHidden = true;
						buttonShown = false;
						// Each animator is created on first use and reused after that; a running
						// opposite animator is cancelled first so the two never fight over
						// translationY.
						if (hideAnimator == null) {
							if (showAnimator != null
									&& showAnimator.isRunning()) {
								showAnimator.cancel();
							}
							// Slides the button 100 dp down out of view over 300 ms.
							hideAnimator = ObjectAnimator.ofFloat(deleteButton,
									"TranslationY", 0.0F, DensityUtil.dpToPx(100.0F));
							hideAnimator.setDuration(300);
							hideAnimator.start();
							animators.add(hideAnimator);
							return;
						}
						if (!hideAnimator.isRunning()) {
							if (showAnimator != null
									&& showAnimator.isRunning()) {
								showAnimator.cancel();
							}
							hideAnimator.start();
							animators.add(hideAnimator);
							return;
						}
					}
				} else {
					// dy of zero or less lands here, so upScrollDistance holds a negative running
					// total.
					upScrollDistance += dy;
					downScrollDistance = 0;
					if (upScrollDistance < -30 && buttonHidden) {
						buttonHidden = false;
						buttonShown = true;
						if (showAnimator == null) {
							if (hideAnimator != null
									&& hideAnimator.isRunning()) {
								hideAnimator.cancel();
							}
							showAnimator = ObjectAnimator.ofFloat(deleteButton,
									"TranslationY", DensityUtil.dpToPx(100.0F), 0.0F);
							showAnimator.setDuration(300);
							showAnimator.start();
							animators.add(showAnimator);

							return;
						}
						if (!showAnimator.isRunning()) {
							if (hideAnimator != null
									&& hideAnimator.isRunning()) {
								hideAnimator.cancel();
							}
							showAnimator.start();
							animators.add(showAnimator);
							return;
						}
					}
				}
			}
		});
	}
	FrameLayout dynamicHeadContainer;

    /**
     * Reuses the earlier results when the static flag says a scan already finished; otherwise it
     * resets counters and list before the new scanner starts reporting.
     */
    final void startScan() {
        if (scanFinished) {
            showResults();
            return;
        }
        fileCount = 0L;
        totalSize = 0L;
        bigFiles.clear();
        scanner =  BigFileScanners.create(BigFilesSDKActivity.this, "111222333");
        scanner.reset();
        scanner.setListener(new ScanListener() {
            @Override
            public final void onFileFound(ScannedFile scanResult) {
                // Runs once per file the scanner reports, adding it to the totals and wrapping it
                // as a list item.
                fileCount += 1L;
                totalSize += scanResult.size;
                bigFiles.add(new BigFileItem(scanResult));
            }

            public final void onScanFinished() {
                // The flag is set before showResults and also ends the polling timer at its next
                // tick.
                scanFinished = true;
                showResults();
            }
        });
            scanner.start();
            // Shows the path being scanned every 100 ms until the scan has finished
            timerSubscription = Flowable.interval(100L, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .takeUntil(new Predicate<Long>() {
                        @Override
                        public final boolean test(Long tick) {
                            return scanFinished;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        public final void accept(Long tick) {
                            statusText.setText(getResources().getString(R.string.file_num) + " " + ScanProgress.currentPath);
                        }
                    });

    }

	@Override
	protected void onResume() {
		super.onResume();
		// With storage permission, each resume slides the delete button up from 130 dp below its
		// place over 500 ms.
		if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			ObjectAnimator animator = ObjectAnimator
					.ofFloat(deleteButton, "translationY", DensityUtil.dpToPx(130.0F), 0.0F)
					.setDuration(500);
			animator.start();
			animators.add(animator);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the magnifier, disposes the timer so it stops writing to statusText, and stops
		// the scanner.
		if (this.magnifier != null) {
			this.magnifier.release();
		}
		DisposableUtils.dispose(timerSubscription);
		if(scanner != null){
			scanner.stop();
		}
		super.onDestroy();
	}

	public final void showResults() {
        // Switches from the scanning layout to the result layout and turns rescan back on.
        dynamicHeadContainer.setVisibility(View.VISIBLE);
        fileCountText.setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
		rightIconButton.setEnabled(true);
		headerText.setTextColor(getResources().getColor(R.color.go_scan_text_checked));
		scanLayout.setVisibility(View.GONE);

        if (bigFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
		startMagnifierAnimation();
		// A new adapter is made on every call, and its callback updates the selection count and
		// the delete button state.
		fileAdapter = new BigFileAdapter(BigFilesSDKActivity.this);
		fileAdapter.setOnCheckListener(new OnItemCheckListener<BigFileItem>() {
			@Override
			public final void onItemChecked(boolean checked, int position) {
				if (checked) {
					selectedCount += 1;
					if (selectedCount > 0) {
						deleteButton.setEnabled(true);
						deleteButton.setSelected(true);
					}
					// Boxing keeps the matching remove below removing by value.
					selectedPositions.add(new Integer(position));
				} else {
					selectedCount -= 1;
					if (selectedCount == 0) {
						deleteButton.setEnabled(false);
						deleteButton.setSelected(false);
					}
					selectedPositions.remove(new Integer(position));
				}
			}
		});
		fileList.setAdapter(fileAdapter);
		totalMbText.setText(String.valueOf(totalSize / 1024 / 1024));
		fileCountText.setText(fileCount + " " + getResources().getString(R.string.big_file_num));
		// Items already marked selected when the adapter is built are added to selectedCount and
		// turn the delete button on.
		for (int i = 0; i < bigFiles.size(); i++) {
			if (bigFiles.get(i).selected) {
				deleteButton.setEnabled(true);
				deleteButton.setSelected(true);
				selectedCount++;
			}
		}
	}
	public final void startMagnifierAnimation() {
		// The circle is a 50 dp square from (100, 100) to (150, 150) dp, so the path is about π ×
		// 50 ≈ 157 dp long.
		RectF bounds = new RectF(DensityUtil.dpToPx(100.0F), DensityUtil.dpToPx(100.0F), DensityUtil.dpToPx(150.0F), DensityUtil.dpToPx(150.0F));
		Path arcPath = new Path();
		arcPath.addArc(bounds, 0.0F, 360.0F);
		final PathMeasure pathMeasure = new PathMeasure();
		pathMeasure.setPath(arcPath, true);
		// Moves the magnifier along a circle
		ValueAnimator animator = ValueAnimator.ofFloat(0.0F,
				pathMeasure.getLength());
		animator.setDuration(2000L);
		animator.setRepeatCount(-1);
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(Animator animation) {
				magnifier.setVisibility(View.VISIBLE);
				super.onAnimationStart(animation);
			}
		});
		// The decelerate interpolator slows the magnifier toward the end of each lap.
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float distance = (Float) animation.getAnimatedValue();
				// Turns the distance into an x,y point on the circle, writes it into
				// magnifier.position, then asks the view to redraw.
				pathMeasure.getPosTan(distance, magnifier.position, null);
				magnifier.postInvalidate();
			}
		});
		animator.start();
		animators.add(animator);
	}
}
