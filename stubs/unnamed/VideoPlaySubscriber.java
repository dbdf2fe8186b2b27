// Stand-in for the Audience Network SDK's video play subscriber (renamed into unnamed).
package unnamed;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.VideoPlayEvent;

/** Receives the play events of a video player. */
public abstract class VideoPlaySubscriber extends Subscriber {

    @Override
    public final Class<VideoPlayEvent> eventType() {
        return VideoPlayEvent.class;
    }
}
