// Stand-in for the Audience Network SDK's full-screen ad view contract (renamed into unnamed).
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;

/** An ad view that AudienceNetworkActivity hosts and hands its lifecycle to. */
public interface AdViewLifecycle {

    void onCreate(Intent intent, Bundle savedInstanceState, AudienceNetworkActivity activity);

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void setListener(AdViewListener listener);

    /** The host: shows the view handed to it and acts on the view's events. */
    interface AdViewListener {
        void onEvent(String event);

        void onEventWithData(String event, com.facebook.ads.internal.j.d data);

        void onContentViewReady(View view);
    }
}
