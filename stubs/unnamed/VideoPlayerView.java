// Stand-in for the Audience Network SDK's video player view (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.facebook.ads.internal.j.EventBus;
import com.facebook.ads.internal.view.e.a.a;
import com.facebook.ads.internal.view.e.b.VideoErrorEvent;
import com.facebook.ads.internal.view.e.b.VideoPauseEvent;
import com.facebook.ads.internal.view.e.b.VideoPlayEvent;
import com.facebook.ads.internal.view.e.b.VideoProgressEvent;
import com.facebook.ads.internal.view.e.b.b;
import com.facebook.ads.internal.view.e.d.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A player that plays no media: it keeps its state and a position that runs with the clock while
 * it plays, and posts play, progress, pause, complete and error events on its bus. A source that
 * is a local file it cannot read is an error.
 */
public class VideoPlayerView extends FrameLayout {

    private static final int PROGRESS_INTERVAL = 250;

    private final EventBus eventBus = new EventBus();
    private final List<VideoPlugin> plugins = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int duration;
    private final boolean closeable;
    private boolean autoplay = true;
    private boolean fullScreen;
    private String uri;
    private d state = d.IDLE;
    private int position;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            position = (int) Math.min(duration, position + now - lastTick);
            lastTick = now;
            eventBus.post(new VideoProgressEvent(position));
            if (state != d.STARTED) {
                return;
            }
            if (position >= duration) {
                complete();
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** duration: length of the video in ms; closeable: whether a close button may show. */
    public VideoPlayerView(Context context, int duration, boolean closeable) {
        super(context);
        this.duration = duration;
        this.closeable = closeable;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void addPlugin(VideoPlugin plugin) {
        plugins.add(plugin);
        plugin.attach(this);
    }

    public void disableAutoplay() {
        autoplay = false;
    }

    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** A close button goes over the video only when the ad allows it and fills the screen. */
    public boolean shouldShowCloseButton() {
        return closeable && fullScreen;
    }

    public void setVideoURI(String uri) {
        this.uri = uri;
        state = d.PREPARED;
        if (autoplay) {
            play(a.AUTO_STARTED);
        }
    }

    /** Starts or resumes; does nothing while playing, so play subscribers may call it. */
    public void play(a reason) {
        if (state == d.STARTED) {
            return;
        }
        if (!canOpen()) {
            state = d.ERROR;
            eventBus.post(new VideoErrorEvent());
            return;
        }
        if (state == d.PLAYBACK_COMPLETED) {
            position = 0;
        }
        state = d.STARTED;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, PROGRESS_INTERVAL);
        eventBus.post(new VideoPlayEvent());
    }

    private boolean canOpen() {
        if (uri == null || uri.isEmpty()) {
            return false;
        }
        Uri parsed = Uri.parse(uri);
        if (parsed.getScheme() == null || "file".equals(parsed.getScheme())) {
            return new File(parsed.getPath()).canRead();
        }
        return true;
    }

    public void pause(boolean byUser) {
        if (state != d.STARTED) {
            return;
        }
        handler.removeCallbacks(tick);
        position = (int) Math.min(duration, position + SystemClock.uptimeMillis() - lastTick);
        state = d.PAUSED;
        eventBus.post(new VideoPauseEvent());
    }

    public void seekTo(int position) {
        this.position = Math.max(0, Math.min(duration, position));
        lastTick = SystemClock.uptimeMillis();
    }

    public void skipToEnd() {
        seekTo(duration);
        complete();
    }

    private void complete() {
        handler.removeCallbacks(tick);
        state = d.PLAYBACK_COMPLETED;
        eventBus.post(new b(position));
    }

    public d getState() {
        return state;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public void reset() {
        handler.removeCallbacks(tick);
        state = d.IDLE;
        position = 0;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        state = d.IDLE;
    }

    /** Lets go of the plugins; the bus stays for those who still unregister from it. */
    public void destroy() {
        stop();
        for (VideoPlugin plugin : plugins) {
            plugin.detach();
        }
        plugins.clear();
    }
}
