/*
 * Opens the boost scan after logging a main_to_boost event; taps are dropped while the colour fade
 * holds clickLocked or when ClickFilter.isFastClick reports true for this view's id.
 */
package unnamed;

import android.view.View;

import com.ralvavia.antivirus.base.tools.AppEventsHelper;
import com.ralvavia.antivirus.boost.activity.BoostScanActivity;

// boost
final class BoostClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    BoostClickListener(HomeFragment fragment) {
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

        AppEventsHelper.INSTANCE.logEvent("main_to_boost");
        BoostScanActivity.start(this.fragment.context);
    }
}
