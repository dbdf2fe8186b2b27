/*
 * Starts the balloon show on the hosting MainActivity when the gift icon is tapped, unless
 * balloons are already visible. It resets the activity's balloon counters, shows and empties the
 * layout, picks one of two drawable styles at random, then subscribes a 100 ms ticker whose ticks
 * reach a BalloonLauncher on the main thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralvavia.antivirus.base.tools.AppEventsHelper;
import com.ralvavia.antivirus.main.BalloonLauncher;
import com.ralvavia.antivirus.main.MainActivity;
import com.ralvavia.antivirus.main.view.BalloonRelativeLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;
import java.util.concurrent.TimeUnit;

final class GiftClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    GiftClickListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the entry tiles, this listener does not check clickLocked, so it still works
        // during the colour fade.
        if(ClickFilter.isFastClick(view.getId())) {
            return;
        }

        AppEventsHelper.INSTANCE.logEvent("main_to_gift");
        // The cast requires the fragment's context to be a MainActivity; any other host throws
        // ClassCastException.
        MainActivity activity = (MainActivity)this.fragment.context;
        // A visible balloon layout means a show is already running, so a repeat tap only logs the
        // event.
        if(activity.balloonLayout.getVisibility() != View.VISIBLE) {
            activity.balloonCount = 0;
            activity.balloonsStopped = false;
            activity.balloonLayout.setVisibility(View.VISIBLE);
            BalloonRelativeLayout balloonLayout = activity.balloonLayout;
            balloonLayout.removeAllViews();
            // Each style fills balloonDrawables with its own set: three drawables for the first
            // style, four for the second.
            if(new Random().nextBoolean()) {
                balloonLayout.useFirstStyle = true;
                balloonLayout.balloonDrawables = new Drawable[3];
                balloonLayout.balloonDrawables[0] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_style1_a);
                balloonLayout.balloonDrawables[1] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_style1_b);
                balloonLayout.balloonDrawables[2] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_style1_c);
            }
            else {
                balloonLayout.useFirstStyle = false;
                balloonLayout.balloonDrawables = new Drawable[4];
                balloonLayout.balloonDrawables[0] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_a);
                balloonLayout.balloonDrawables[1] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_b);
                balloonLayout.balloonDrawables[2] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_c);
                balloonLayout.balloonDrawables[3] = ContextCompat.getDrawable(balloonLayout.context, R.drawable.balloon_d);
            }

            // With 300 ticks 100 ms apart, take ends the stream after about 30 seconds; ticks the
            // subscriber cannot keep up with are dropped rather than buffered.
            activity.balloonLimit = 300;
            // The handle returned by this chain is kept in balloonTicks.
            activity.balloonTicks = Flowable.interval(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).onBackpressureDrop().take(activity.balloonLimit).observeOn(AndroidSchedulers.mainThread()).subscribe(new BalloonLauncher(activity));
        }
    }
}
