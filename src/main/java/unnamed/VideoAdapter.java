package unnamed;

import android.content.Context;

import com.ralvavia.antivirus.storage.activity.SocialActivity;

import java.util.ArrayList;

/** Grid of one social app's videos (a frame of each), read from SocialActivity.videoFiles. */
public class VideoAdapter extends PhotoAdapter {

    public interface Listener extends PhotoAdapter.Listener {
    }

    public VideoAdapter(Context context, Listener listener, String packageName) {
        super(context, listener, packageName);
    }

    @Override
    protected ArrayList<MediaFile> files() {
        return SocialActivity.videoFiles.get(packageName);
    }
}
