/*
 * Opens the app manager screen from the tile bound as appManagerView, after logging main_to_virus;
 * taps are ignored while clickLocked is set or when ClickFilter.isFastClick reports true for the
 * view id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralvavia.antivirus.appmanager.AppManagerActivity;
import com.ralvavia.antivirus.base.tools.AppEventsHelper;

final class VirusClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    VirusClickListener(HomeFragment fragment) {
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

        AppEventsHelper.INSTANCE.logEvent("main_to_virus");
        Intent intent = new Intent(this.fragment.context, AppManagerActivity.class);
        this.fragment.startActivity(intent, null);
    }
}
