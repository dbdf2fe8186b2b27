// Stand-in for the Audience Network SDK's video error subscriber (renamed into unnamed).
package unnamed;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.VideoErrorEvent;

/** Receives the error events of a video player. */
public abstract class VideoErrorSubscriber extends Subscriber {

    @Override
    public final Class<VideoErrorEvent> eventType() {
        return VideoErrorEvent.class;
    }
}
