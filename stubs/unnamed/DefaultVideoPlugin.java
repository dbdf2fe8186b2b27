// Stand-in for the Audience Network SDK's default video plugin (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.internal.view.e.b.t;

/** Posts the touches on the video as touch events. */
public class DefaultVideoPlugin implements VideoPlugin, View.OnTouchListener {

    private VideoPlayerView player;

    public DefaultVideoPlugin(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        player.getEventBus().post(new t(view, event));
        return false;
    }

    @Override
    public void attach(VideoPlayerView player) {
        this.player = player;
        player.setOnTouchListener(this);
    }

    @Override
    public void detach() {
        player.setOnTouchListener(null);
        player = null;
    }
}
