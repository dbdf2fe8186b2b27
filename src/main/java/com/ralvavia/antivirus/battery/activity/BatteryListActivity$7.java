package com.ralvavia.antivirus.battery.activity;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

import unnamed.DensityUtil;

/**
 * Hides the floating view on downward scrolling and brings it back on upward scrolling, once the
 * scroll in one direction passes 30 px.
 */
final class BatteryListActivity$7 extends RecyclerView.OnScrollListener {
    final BatteryListActivity activity;

    BatteryListActivity$7(BatteryListActivity paramBatteryListActivity) {
        this.activity = paramBatteryListActivity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt) {
        super.onScrollStateChanged(paramRecyclerView, paramInt);
    }

    @Override
    public final void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2) {
        super.onScrolled(paramRecyclerView, paramInt1, paramInt2);
        // Positive dy means the list content moves down. Zero goes to the else branch and only
        // clears the downward total.
        if (paramInt2 > 0) {
            this.activity.scrollDownDistance += paramInt2;
            this.activity.scrollUpDistance = 0;
            // Totals build up across callbacks and reset on a change of direction. For example, dy
            // values of 12, 12 and 12 hide the view on the third call (36 > 30). isShown stops the
            // hide from firing twice.
            if ((this.activity.scrollDownDistance > 30) && (this.activity.isShown)) {
                this.activity.isHidden = true;
                this.activity.isShown = false;
                // The animator is built once and then reused. A running show is cancelled first so
                // the two animators never drive translationY at the same time.
                if (this.activity.hideAnimator == null) {
                    if ((this.activity.showAnimator != null) && (this.activity.showAnimator.isRunning())) {
                        this.activity.showAnimator.cancel();
                    }
                    this.activity.hideAnimator = ObjectAnimator.ofFloat(this.activity.floatingView, "TranslationY", new float[]{0.0F, DensityUtil.dpToPx(100.0F)});
                    this.activity.hideAnimator.setDuration(300L);
                    this.activity.hideAnimator.start();
                    this.activity.runningAnimators.add(this.activity.hideAnimator);
                } else if (!this.activity.hideAnimator.isRunning()) {
                    if ((this.activity.showAnimator != null) && (this.activity.showAnimator.isRunning())) {
                        this.activity.showAnimator.cancel();
                    }
                    this.activity.hideAnimator.start();
                    this.activity.runningAnimators.add(this.activity.hideAnimator);
                }
            }
        } else {
            this.activity.scrollUpDistance += paramInt2;
            this.activity.scrollDownDistance = 0;
            // scrollUpDistance is negative here, so -30 means 30 px of upward scrolling.
            if ((this.activity.scrollUpDistance < -30) && (this.activity.isHidden)) {
                this.activity.isHidden = false;
                this.activity.isShown = true;
                if (this.activity.showAnimator == null) {
                    if ((this.activity.hideAnimator != null) && (this.activity.hideAnimator.isRunning())) {
                        this.activity.hideAnimator.cancel();
                    }
                    // This reverses the hide, moving the view from 100 dp down back to rest.
                    this.activity.showAnimator = ObjectAnimator.ofFloat(this.activity.floatingView, "TranslationY", new float[]{DensityUtil.dpToPx(100.0F), 0.0F});
                    this.activity.showAnimator.setDuration(300L);
                    this.activity.showAnimator.start();
                    this.activity.runningAnimators.add(this.activity.showAnimator);
                } else if (!this.activity.showAnimator.isRunning()) {
                    if ((this.activity.hideAnimator != null) && (this.activity.hideAnimator.isRunning())) {
                        this.activity.hideAnimator.cancel();
                    }
                    this.activity.showAnimator.start();
                    this.activity.runningAnimators.add(this.activity.showAnimator);
                }
            }
        }
    }
}
