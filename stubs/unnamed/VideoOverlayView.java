// Stand-in for the Audience Network SDK's video overlay (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.view.View;

/** A dimming layer over the video, shown while it is paused (see its fade controller). */
public class VideoOverlayView extends View implements VideoPlugin {

    public VideoOverlayView(Context context, boolean dim) {
        super(context);
        setBackgroundColor(dim ? 0x66000000 : 0);
    }

    @Override
    public void attach(VideoPlayerView player) {
    }

    @Override
    public void detach() {
    }
}
