/*
 * Launches one animated balloon into MainActivity's balloon layer on each tick of an Rx stream,
 * and starts loading an interstitial ad at a fixed count. Each call reads and increments the
 * activity's balloonCount, builds an ImageView and flies it along a Bezier path from the layer's
 * bottom-left corner to a random point just above its top edge. When that flight ends, it checks
 * whether the limit was reached, and if so shows the tip image and stops the balloons. All shared
 * state lives on the activity, and calls add nothing once balloonsStopped is set.
 */
package com.ralvavia.antivirus.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import com.ralvavia.antivirus.main.view.BalloonRelativeLayout;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

import io.reactivex.functions.Consumer;

public final class BalloonLauncher implements Consumer<Object> {

	/**
	 * Activity whose balloon fields are read and updated on every tick.
	 */
	final MainActivity activity;

	public BalloonLauncher(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void accept(Object tick) {

		// The tick must be a Long, or this cast throws ClassCastException.
		Long tick2 = (Long) tick;
		String s = String.valueOf(tick2);
		(new StringBuilder()).append(s);
		if (!activity.balloonsStopped) {


			// on the 20th balloon, load an interstitial that stops the balloons once it is loaded
			if(activity.balloonCount == 19){
				final InterstitialAd interstitialAd = new InterstitialAd(activity.getApplicationContext());
				interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Loading is asynchronous, so balloons keep launching until the ad
						// arrives; dismissBalloons then hides the layer before the ad is shown.
						activity.dismissBalloons();
						interstitialAd.show();
					}

					@Override
					public void onAdClosed() {
					}
				});
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}

			activity.balloonCount = activity.balloonCount + 1;
			BalloonRelativeLayout balloonRelativeLayout = activity.balloonLayout;
			final Runnable runnable = new Runnable() {
				@Override
				public final void run() {
					// This runs when the animation ends, so it compares the count at that moment,
					// not at launch time. With a limit of 30, only an end that happens while
					// exactly 30 balloons have been launched shows the tip.
					if (activity.balloonCount == activity.balloonLimit) {
						activity.tipImage.setVisibility(View.VISIBLE);
						activity.dismissBalloons();
						return;
					}
				}
			};



			ImageView balloon = new ImageView(balloonRelativeLayout.getContext());
			// The index falls in [0, length), so any entry of balloonDrawables can be picked.
			int drawableIndex = balloonRelativeLayout.random.nextInt(
					balloonRelativeLayout.balloonDrawables.length);
			balloon.setImageDrawable(balloonRelativeLayout.balloonDrawables[drawableIndex]);
			if (balloonRelativeLayout.useFirstStyle)
				balloon.setLayoutParams(balloonRelativeLayout.altParams);
			else
				balloon.setLayoutParams(balloonRelativeLayout.defaultParams);
			balloonRelativeLayout.addView(balloon);
			// The start point is (0, height), the bottom-left corner. The end point is a random x
			// in [0, width) at -balloonHeight, just above the top edge. nextInt needs a positive
			// width, so the layout must already be measured when the first tick arrives.
			final ValueAnimator flight = ValueAnimator.ofObject(
					balloonRelativeLayout.new BezierEvaluator(balloonRelativeLayout.getPointF(), balloonRelativeLayout.getPointF()), 
					new Object[] { new PointF(0.0f, balloonRelativeLayout.getHeight()), 
							new PointF(balloonRelativeLayout.random.nextInt(
									balloonRelativeLayout.getWidth()), 
									-balloonRelativeLayout.balloonHeight) });
			flight.addUpdateListener(new BalloonRelativeLayout.BalloonMover(
					balloonRelativeLayout, balloon));
			flight.setTarget(balloon);
			flight.setDuration(5000L);
			AnimatorSet mAnimatorSet = new AnimatorSet();
			mAnimatorSet.playSequentially(flight);
			// nextInt(4) yields an index from 0 to 3, so interpolators needs at least four
			// entries.
			mAnimatorSet.setInterpolator(balloonRelativeLayout.interpolators[balloonRelativeLayout.random
					.nextInt(4)]);
			mAnimatorSet.setTarget(balloon);
			mAnimatorSet.addListener(new BalloonRelativeLayout.BalloonRemover(
					balloonRelativeLayout, balloon));
			final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
				@Override
				public final void onAnimationStart(Animator animator) {
				}

				@Override
				public final void onAnimationCancel(Animator animator) {
				}

				@Override
				public final void onAnimationRepeat(Animator animator) {
				}

				@Override
				public final void onAnimationEnd(Animator animator) {
					runnable.run();
					return;
				}
			};
			// This listener is added after the BalloonRemover, and on end it runs the limit check.
			mAnimatorSet.addListener(animatorListener);
			mAnimatorSet.start();
		}
	}
}
