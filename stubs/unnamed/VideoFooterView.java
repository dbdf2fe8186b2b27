// Stand-in for the Audience Network SDK's video footer (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.ads.internal.j.Subscriber;

/** A progress bar under the video that follows its position. */
public class VideoFooterView extends FrameLayout implements VideoPlugin {

    /** The player followed and the subscriber on its bus; null once released. */
    public VideoPlayerView attachedView;
    public Subscriber attachedListener;
    private final ProgressBar progressBar;

    public VideoFooterView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void attach(final VideoPlayerView player) {
        attachedView = player;
        attachedListener = new VideoProgressSubscriber() {
            @Override
            public void a(com.facebook.ads.internal.j.d event) {
                progressBar.setMax(player.getDuration());
                progressBar.setProgress(player.getCurrentPosition());
            }
        };
        player.getEventBus().a(attachedListener);
    }

    @Override
    public void detach() {
        release();
    }

    public void release() {
        if (attachedView != null) {
            attachedView.getEventBus().b(attachedListener);
        }
        attachedView = null;
        attachedListener = null;
    }
}
