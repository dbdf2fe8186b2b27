/*
 * When the skip button is clicked and its a() is true, the video skips to its end, unless
 * getSkipSeconds() is 0 or no video view remains.
 */
package unnamed;

import android.view.View;

final class SkipButtonClickListener implements View.OnClickListener {
    final RewardedVideoView rewardedView;

    SkipButtonClickListener(RewardedVideoView rewardedVideoView) {
        this.rewardedView = rewardedVideoView;
    }

    @Override
    public final void onClick(View view) {
        if (rewardedView.skipButton != null && rewardedView.skipButton.a()) {
            if (rewardedView.skipButton.getSkipSeconds() == 0) {
                return;
            }
            if (rewardedView.videoView != null) {
                rewardedView.videoView.skipToEnd();
            }
        }
    }
}
