/*
 * Shows the big files found by a scan and lets the user delete a selection of them; the scan's
 * results and progress live in the static ScanData fields. initViews wires the views, starts the
 * magnifier animation and calls scheduleLoad. scheduleLoad polls ScanData.state every 50 ms,
 * updating the running totals while the state is 1 and calling showResults once it becomes -1.
 * showResults binds ScanData.bigFiles to a FileAdapter and tracks selected positions, which a
 * confirmed delete uses to remove files and notify the list. The rescan icon resets ScanData and
 * the selection and polls again, and scrolling slides the delete button down and back.
 */
package com.ralvavia.antivirus.bigfile.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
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
import com.ralvavia.antivirus.base.view.MyLinearLayoutManager;
import com.ralvavia.antivirus.bigfile.view.DynamicHeadRecyclerView;
import com.ralvavia.antivirus.bigfile.view.MagnifyingGlassView;
import com.ralvavia.antivirus.junk.view.CustomFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity2;
import unnamed.ClickFilter;
import unnamed.ConfirmDialog;
import unnamed.DebugLogger;
import unnamed.DensityUtil;
import unnamed.DividerDecoration;
import unnamed.FileAdapter;
import unnamed.FileDeleter;
import unnamed.FileItem;
import unnamed.FileItemAnimator;
import unnamed.PermissionUtils;
import unnamed.DisposableUtils;
import unnamed.ScanData;
import unnamed.SelectionListener;
import unnamed.StatusBarHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class BigFilesPickActivity extends BaseActivity2 {
	DynamicHeadRecyclerView recyclerView;
	FileAdapter fileAdapter;
	int selectedCount;
	TextView deleteBtn;
	TextView sizeText;
	TextView fileCountText;
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	FrameLayout progressLayout;
	TextView totalSizeText;
	private MagnifyingGlassView magnifierView;
	CustomFontTextView rightTitleText;
	FrameLayout rightIconLayout;
	LinearLayout listContainer;
	
    private LinearLayout emptyLayout;
	Animation touchAnimation;
	int scrollUpDistance, scrollDownDistance;
	boolean canToggleButton = true;
	ObjectAnimator showButtonAnimator;
	ObjectAnimator hideButtonAnimator;
	boolean buttonHidden;

	@Override
	protected final void initViews() {
		// When the formmain extra is set, the shared ScanData is reset before any view reads it.
		boolean fromMain = getIntent().getBooleanExtra("formmain", false);
		if(fromMain){
			ScanData.reset();
		}
		setContentView(R.layout.big_files_pick);
		try{
			StatusBarHelper.setColor(this, getResources().getColor(R.color.statusbar_bg_dark));
		}catch(Exception e){
			try{
				DebugLogger.log(e);
			}catch(Exception e1){}
		}
		
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.big_file));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progressLayout = (FrameLayout) findViewById(R.id.progress_board);
		deleteBtn = (TextView) findViewById(R.id.delete_selected);
		totalSizeText = (TextView) findViewById(R.id.file_count);
		magnifierView = (MagnifyingGlassView) findViewById(R.id.magnifier_view);
		this.rightTitleText = (CustomFontTextView) findViewById(R.id.right_title);
		rightTitleText.setTextColor(getResources().getColor(R.color.go_scan_text_uneable));
		rightIconLayout = (FrameLayout) findViewById(R.id.right_icon);
		this.emptyLayout = ((LinearLayout) findViewById(R.id.empty));
		// The rescan icon stays disabled, with its title in the disabled colour, until showResults
		// enables it, so a rescan cannot begin while a poll is waiting for the scan.
		rightIconLayout.setEnabled(false);
		rightIconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Restarting returns the screen to its scanning layout and clears the selection
				// counters, because showResults rebuilds them from the new list and leftover
				// positions would point into the old one.
				progressLayout.setVisibility(View.VISIBLE);
				startMagnifierAnimation();
				rightTitleText.setTextColor(getResources().getColor(R.color.go_scan_text_uneable));
				rightIconLayout.setEnabled(false);
				listContainer.setVisibility(View.GONE);
				ScanData.state = -2;
				selectedCount = 0;
				selectedPositions.clear();
				deleteBtn.setEnabled(false);
				deleteBtn.setSelected(false);
				ScanData.reset();
				scheduleLoad();
			}
		});
		deleteBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// The confirm dialog opens only after the release animation ends.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					touchAnimation = AnimationUtils.loadAnimation(BigFilesPickActivity.this, R.anim.clear_btn_down);
					deleteBtn.startAnimation(touchAnimation);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					touchAnimation = AnimationUtils.loadAnimation(BigFilesPickActivity.this, R.anim.clear_btn_up);
					touchAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// ClickFilter, keyed by the button id, drops taps that come too soon
							// after the previous one, so quick repeated releases do not each open
							// a dialog.
							if(!ClickFilter.isFastClick(deleteBtn.getId())){
								final ConfirmDialog dialog = new ConfirmDialog(BigFilesPickActivity.this);
								dialog.callback = new ConfirmDialog.Callback() {
									
									@Override
									public void onConfirm() {
										// The shared list is walked with an Iterator so selected
										// items can be removed inside the loop. Totals are lowered
										// with file.length() before the file is deleted, because
										// File.length() reports 0 once the file is gone.
										Iterator<FileItem> iterator = ScanData.bigFiles.iterator();
										while (iterator.hasNext()) {
											FileItem element = iterator.next();
											if(element.selected){
												File file = element.file;
												ScanData.totalSize-=file.length();
												ScanData.fileCount--;
												FileDeleter.delete(file);
												iterator.remove();
											}
										}
										
										// Positions are sorted ascending, and each one is shifted
										// down by the number already removed, because every
										// removal moves later rows up by one. For example,
										// selected positions 7, 2, 5 sort to 2, 5, 7 and are
										// notified as 2, 4, 5.
										Collections.sort(selectedPositions);
										for(int i=0; i<selectedPositions.size(); i++){
											fileAdapter.notifyItemRemoved(selectedPositions.get(i)-i);
										}
										selectedPositions.clear();
										selectedCount = 0;
										if(ScanData.bigFiles.size() == 0){
											emptyLayout.setVisibility(View.VISIBLE);
										}
										deleteBtn.setEnabled(false);
										deleteBtn.setSelected(false);
										// Integer division turns bytes into whole megabytes, so
										// 5,000,000 bytes shows as 4.
										sizeText.setText(String.valueOf(ScanData.totalSize/1024/1024));
										// These labels show ScanData.scannedCount, not the
										// fileCount lowered above.
										fileCountText.setText(BigFilesPickActivity.this.getResources().getString(R.string.file_num)+" "+ScanData.scannedCount);
										totalSizeText.setText(BigFilesPickActivity.this.getResources().getString(R.string.file_num)+" "+ScanData.scannedCount);
										rightIconLayout.setEnabled(false);
										
									}
								};
								dialog.show();
							}
						}
					});
					deleteBtn.startAnimation(touchAnimation);
				}
				return true;
			}
		});
		sizeText = (TextView) findViewById(R.id.size);
		fileCountText = (TextView) findViewById(R.id.big_file_size);
		recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.recycler_view);
		MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		listContainer = (LinearLayout) findViewById(R.id.list_container);
		recyclerView.setDynamicView(listContainer);
		FileItemAnimator itemAnimator = new FileItemAnimator();
		recyclerView.setItemAnimator(itemAnimator);
		recyclerView.addItemDecoration(new DividerDecoration());
		startMagnifierAnimation();
		scheduleLoad();
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView arg0, int newState) {
				super.onScrollStateChanged(arg0, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if(dy>0){
					scrollDownDistance=scrollDownDistance+dy;
					scrollUpDistance=0;
					// The button moves only after more than 30px of continuous downward scrolling.
					// canToggleButton then stays false until an upward scroll resets it, so the
					// button moves once per change of direction.
					if(scrollDownDistance>30 && canToggleButton){
						buttonHidden=true;
						canToggleButton=false;
						// Each animator is built on first use and reused afterwards. A running
						// opposite animator is cancelled first so the two never drive translationY
						// at the same time. showButtonAnimator moves the button 100dp down from
						// its rest position.
						if(showButtonAnimator == null){
							if(hideButtonAnimator!=null && hideButtonAnimator.isRunning()){
								hideButtonAnimator.cancel();
							}
							showButtonAnimator = ObjectAnimator.ofFloat(deleteBtn, "TranslationY", 0, DensityUtil.dpToPx(100.0F));
							showButtonAnimator.setDuration(300);
							showButtonAnimator.start();
							animators.add(showButtonAnimator);
						}else if(!showButtonAnimator.isRunning()){
							if(hideButtonAnimator!=null && hideButtonAnimator.isRunning()){
								hideButtonAnimator.cancel();
							}
							showButtonAnimator.start();
							animators.add(showButtonAnimator);
						}
					}
				}else{
					// A dy of 0 also lands here. Upward scrolls add negative dy, so the button
					// returns after more than 30px upward, and only if the downward move had
					// happened.
					scrollUpDistance=scrollUpDistance+dy;
					scrollDownDistance=0;
					if(scrollUpDistance<-30 && buttonHidden){
						buttonHidden=false;
						canToggleButton=true;
						if(hideButtonAnimator == null){
							if(showButtonAnimator!=null && showButtonAnimator.isRunning()){
								showButtonAnimator.cancel();
							}
							hideButtonAnimator = ObjectAnimator.ofFloat(deleteBtn, "TranslationY", DensityUtil.dpToPx(100.0F), 0);
							hideButtonAnimator.setDuration(300);
							hideButtonAnimator.start();
							animators.add(hideButtonAnimator);
						}else if(!hideButtonAnimator.isRunning()){
							if(showButtonAnimator!=null && showButtonAnimator.isRunning()){
								showButtonAnimator.cancel();
							}
							hideButtonAnimator.start();
							animators.add(hideButtonAnimator);
						}
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The delete button slides up from 130dp below its place only when storage write
		// permission is held.
		if(PermissionUtils.hasPermission(BigFilesPickActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			ObjectAnimator animator = ObjectAnimator.ofFloat(deleteBtn, "translationY", DensityUtil.dpToPx(130.0F), 0);
			animator.setDuration(500).start();
			animators.add(animator);
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing the magnifier and disposing the polling subscription stop work that would
		// otherwise keep touching this activity's views after it is destroyed.
		if (this.magnifierView != null)
			this.magnifierView.release();
		DisposableUtils.dispose(scanSubscription);
		super.onDestroy();
	}
	private Disposable scanSubscription;
	void scheduleLoad() {
		// A scan that has already finished is shown at once, without polling.
		if(ScanData.state == -1){
			showResults();
			return;
		}
		// poll the scan state every 50 ms until the scan has finished
		scanSubscription = Flowable.interval(50, TimeUnit.MILLISECONDS)
				.onBackpressureDrop()
				.subscribeOn(Schedulers.io())
				.takeUntil(new Predicate<Long>() {
						@Override
						public boolean test(Long tick) {
							// takeUntil passes on the tick for which this test is true before it
							// completes, so the final tick still reaches accept, where state -1
							// leads to showResults.
							return ScanData.state == -1;
						}
					}
				)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					
					@Override
					public void accept(Long tick) {
						// Ticks with any other state, such as the -2 set by the rescan click,
						// leave the screen unchanged.
						switch(ScanData.state){
							case 1:{
								sizeText.setText(String.valueOf(ScanData.totalSize/1024/1024));
								fileCountText.setText(BigFilesPickActivity.this.getResources().getString(R.string.file_num)+" "+ScanData.scannedCount);
								totalSizeText.setText(BigFilesPickActivity.this.getResources().getString(R.string.file_num)+" "+ScanData.scannedCount);
							}
							break;
							case -1:{
								showResults();
							}
							break;
						}
					}
				});
	}
	/**
	 * Switches from the progress layout to the list and builds a fresh FileAdapter over
	 * ScanData.bigFiles on each call.
	 */
	public final void showResults() {
			listContainer.setVisibility(View.VISIBLE);
			fileCountText.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
			rightIconLayout.setEnabled(true);
			rightTitleText.setTextColor(getResources().getColor(R.color.go_scan_text_checked));
			progressLayout.setVisibility(View.GONE);
			if(ScanData.bigFiles.size() == 0){
				this.emptyLayout.setVisibility(View.VISIBLE);
			}else{
				this.emptyLayout.setVisibility(View.GONE);
			}
			this.startMagnifierAnimation();
			fileAdapter = new FileAdapter(this);
			fileAdapter.setSelectionListener(new SelectionListener<FileItem>() {
				
				@Override
				public void onSelectionChanged(boolean selected, FileItem item, int position) {
					if(selected){
						selectedCount++;
						if(selectedCount>0){
							deleteBtn.setEnabled(true);
							deleteBtn.setSelected(true);
						}
						// Positions are boxed so that remove(Object) deletes the matching value;
						// remove with a plain int would remove by index instead.
						selectedPositions.add(new Integer(position));
					}else{
						selectedCount--;
						// The button is disabled only when the count falls back to 0.
						if(selectedCount == 0){
							deleteBtn.setEnabled(false);
							deleteBtn.setSelected(false);
						}
						selectedPositions.remove(new Integer(position));
					}
				}
			});
			fileAdapter.setData(ScanData.bigFiles);
			recyclerView.setAdapter(fileAdapter);
			sizeText.setText(String.valueOf(ScanData.totalSize/1024/1024));
			// After the scan, this label shows fileCount with the big-file suffix, while polling
			// showed scannedCount.
			fileCountText.setText(ScanData.fileCount + " "+this.getResources().getString(R.string.big_file_num));
			// Items already marked selected are counted and their indexes recorded, adding to
			// selectedCount and selectedPositions as they stand. The rescan click empties both
			// before the next showResults.
			for(int i=0;i<ScanData.bigFiles.size();i++){
				if(ScanData.bigFiles.get(i).selected){
					deleteBtn.setEnabled(true);
					deleteBtn.setSelected(true);
					selectedCount++;
					selectedPositions.add(i);
				}
			}
	}

	public final void startMagnifierAnimation() {
        // The magnifier travels round a 50dp-wide circle with corners at 100dp and 150dp. One lap
        // of its length, about 157dp in pixels, takes 2 s, decelerates within the lap and repeats
        // without end.
        RectF bounds = new RectF(DensityUtil.dpToPx(100.0F), DensityUtil.dpToPx(100.0F), DensityUtil.dpToPx(150.0F), DensityUtil.dpToPx(150.0F));
        Path arcPath = new Path();
        arcPath.addArc(bounds, 0.0F, 360.0F);
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(arcPath, true);
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0F, pathMeasure.getLength());
        mAnimator.setDuration(2000L);
        mAnimator.setRepeatCount(-1);
        mAnimator.addListener(new AnimatorListenerAdapter()
        {
          @Override
          public final void onAnimationStart(Animator animation)
          {
        	  // The magnifier view is made visible as soon as the animation starts.
        	  BigFilesPickActivity.this.magnifierView.setVisibility(View.VISIBLE);
            super.onAnimationStart(animation);
          }
        });
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
          @Override
          public final void onAnimationUpdate(ValueAnimator animation)
          {
            float distance = ((Float)animation.getAnimatedValue()).floatValue();
            // Writes the x,y point at this distance into magnifierView.position, then asks for a
            // redraw from any thread.
            pathMeasure.getPosTan(distance, BigFilesPickActivity.this.magnifierView.position, null);
            BigFilesPickActivity.this.magnifierView.postInvalidate();
          }
        });
        mAnimator.start();
        // The animator is kept in the inherited animators list, and each call adds another endless
        // animator.
        this.animators.add(mAnimator);
	}
}
