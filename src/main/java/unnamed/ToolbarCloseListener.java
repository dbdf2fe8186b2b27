/*
 * A first toolbar close on an unfinished video sets videoCompleted and skips to the end. A close
 * after completion asks the listener to end the activity, so two taps cover both steps.
 */
package unnamed;

final class ToolbarCloseListener implements AdToolbar.ToolbarListener {

    ToolbarCloseListener(RewardedVideoView rewardedVideoView) {
        this.rewardedView = rewardedVideoView;
    }

    final RewardedVideoView rewardedView;

    @Override
    public final void onCloseClicked() {
        if (!rewardedView.videoCompleted && rewardedView.videoView != null) {
            rewardedView.videoCompleted = true;
            rewardedView.videoView.skipToEnd();
        } else if (rewardedView.videoCompleted && rewardedView.adListener != null) {
            rewardedView.adListener.onEvent(
                com.facebook.ads.internal.view.e.b.z.REWARDED_VIDEO_END_ACTIVITY.j);
        }
    }
}
