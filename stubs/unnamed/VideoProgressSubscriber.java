// Stand-in for the Audience Network SDK's video progress subscriber (renamed into unnamed).
package unnamed;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.VideoProgressEvent;

/** Receives the progress events of a video player. */
public abstract class VideoProgressSubscriber extends Subscriber {

    @Override
    public final Class<VideoProgressEvent> eventType() {
        return VideoProgressEvent.class;
    }
}
