// Stand-in for the Audience Network SDK's video touch subscriber (renamed into unnamed).
package unnamed;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.t;

/** Receives the touch events of a video player. */
public abstract class VideoTouchSubscriber extends Subscriber {

    @Override
    public final Class<t> eventType() {
        return t.class;
    }
}
