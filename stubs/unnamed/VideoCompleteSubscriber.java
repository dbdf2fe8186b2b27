// Stand-in for the Audience Network SDK's video complete subscriber (renamed into unnamed).
package unnamed;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.b;

/** Receives the complete events of a video player. */
public abstract class VideoCompleteSubscriber extends Subscriber {

    @Override
    public final Class<b> eventType() {
        return b.class;
    }
}
