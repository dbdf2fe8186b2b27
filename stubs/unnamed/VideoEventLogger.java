// Stand-in for the Audience Network SDK's video event logger (renamed into unnamed).
package unnamed;

import android.content.Context;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.VideoPauseEvent;

import java.util.HashMap;
import java.util.Map;

/** Logs where the video was paused and where it completed. */
public class VideoEventLogger {

    private final AdDataModel adDataModel;
    private final VideoPlayerView player;
    private final String token;

    private final Subscriber pauseSubscriber = new Subscriber() {
        @Override
        public Class<VideoPauseEvent> eventType() {
            return VideoPauseEvent.class;
        }

        @Override
        public void a(com.facebook.ads.internal.j.d event) {
            log("pause");
        }
    };

    private final Subscriber completeSubscriber = new VideoCompleteSubscriber() {
        @Override
        public void a(com.facebook.ads.internal.j.d event) {
            log("complete");
        }
    };

    public VideoEventLogger(Context context, AdDataModel adDataModel, VideoPlayerView player,
            String token) {
        this.adDataModel = adDataModel;
        this.player = player;
        this.token = token;
        player.getEventBus().a(pauseSubscriber, completeSubscriber);
    }

    private void log(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("time", String.valueOf(player.getCurrentPosition()));
        adDataModel.logVideoTime(token, params);
    }

    public void release() {
        player.getEventBus().b(pauseSubscriber, completeSubscriber);
    }
}
