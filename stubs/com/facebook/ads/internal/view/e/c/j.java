// Stand-in for the Audience Network SDK's skip (countdown) button (com.facebook.ads.internal.view.e.c.j).
package com.facebook.ads.internal.view.e.c;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.VideoProgressEvent;

import unnamed.R;
import unnamed.VideoPlayerView;
import unnamed.VideoPlugin;

/** Counts the skip seconds down as the video plays, then offers to skip. */
public class j extends TextView implements VideoPlugin {

    private final int skipSeconds;
    private boolean canSkip;
    private a mode;
    private VideoPlayerView player;

    private final Subscriber progressSubscriber = new Subscriber() {
        @Override
        public Class<VideoProgressEvent> eventType() {
            return VideoProgressEvent.class;
        }

        @Override
        public void a(com.facebook.ads.internal.j.d event) {
            showRemaining(skipSeconds - ((VideoProgressEvent) event).position / 1000);
        }
    };

    public j(Context context, int skipSeconds, int color) {
        super(context);
        this.skipSeconds = skipSeconds;
        setTextColor(Color.WHITE);
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
        showRemaining(skipSeconds);
    }

    private void showRemaining(int seconds) {
        canSkip = seconds <= 0;
        setText(canSkip ? getContext().getString(R.string.ad_skip) : String.valueOf(seconds));
    }

    public void setButtonMode(a mode) {
        this.mode = mode;
    }

    /** Whether the countdown is over. */
    public boolean a() {
        return canSkip && mode == a.SKIP_BUTTON_MODE;
    }

    public int getSkipSeconds() {
        return skipSeconds;
    }

    @Override
    public void attach(VideoPlayerView player) {
        this.player = player;
        player.getEventBus().a(progressSubscriber);
    }

    @Override
    public void detach() {
        player.getEventBus().b(progressSubscriber);
        player = null;
    }

    public enum a {
        SKIP_BUTTON_MODE
    }
}
