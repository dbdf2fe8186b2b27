// Stand-in for the Audience Network SDK's fade controller plugin (com.facebook.ads.internal.view.e.c.d).
package com.facebook.ads.internal.view.e.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.facebook.ads.internal.j.Subscriber;
import com.facebook.ads.internal.view.e.b.VideoPauseEvent;

import unnamed.VideoPlayerView;
import unnamed.VideoPlugin;

/** Fades a view over the video out when told, and shows it again when the video pauses. */
public class d implements VideoPlugin {

    /** Whether the view is shown and not yet faded. */
    public boolean f;
    private final View view;
    private final a mode;
    private VideoPlayerView player;

    private final Subscriber pauseSubscriber = new Subscriber() {
        @Override
        public Class<VideoPauseEvent> eventType() {
            return VideoPauseEvent.class;
        }

        @Override
        public void a(com.facebook.ads.internal.j.d event) {
            view.animate().cancel();
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
            f = true;
        }
    };

    public d(View view, a mode, boolean shown) {
        this.view = view;
        this.mode = mode;
        this.f = shown;
        view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /** Fades the view out now; listener, if any, hears the end of the fade. */
    public void a(final AnimatorListenerAdapter listener) {
        view.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    @Override
    public void attach(VideoPlayerView player) {
        this.player = player;
        if (mode == a.FADE_OUT_ON_PLAY) {
            player.getEventBus().a(pauseSubscriber);
        }
    }

    @Override
    public void detach() {
        player.getEventBus().b(pauseSubscriber);
        player = null;
    }

    public enum a {
        FADE_OUT_ON_PLAY
    }
}
