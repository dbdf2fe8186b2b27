// Stand-in for the Audience Network SDK's video close button (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The close mark over the video: a tap ends the video. */
public class VideoCloseButton extends TextView implements VideoPlugin, View.OnClickListener {

    private VideoPlayerView player;

    public VideoCloseButton(Context context) {
        super(context);
        setText(R.string.ad_close);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (player != null) {
            player.skipToEnd();
        }
    }

    @Override
    public void attach(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void detach() {
        player = null;
    }
}
