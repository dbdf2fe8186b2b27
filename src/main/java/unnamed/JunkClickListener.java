/*
 * Opens the junk scan after logging main_to_junk; taps are ignored while clickLocked is set or
 * when ClickFilter.isFastClick reports true for the view id, and the context must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.ralvavia.antivirus.base.tools.AppEventsHelper;
import com.ralvavia.antivirus.junk.activity.JunkScanSDKActivity;

// junk
final class JunkClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    JunkClickListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if(this.fragment.clickLocked) {
            return;
        }

        if(ClickFilter.isFastClick(view.getId())) {
            return;
        }

        AppEventsHelper.INSTANCE.logEvent("main_to_junk");
        JunkScanSDKActivity.start(((Activity)this.fragment.context));
    }
}
