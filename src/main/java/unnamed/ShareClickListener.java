/*
 * Opens the antivirus scan screen with a shared-element transition that carries the fragment's
 * shareIcon under the name share; there is no clickLocked check, only the fast-click filter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import com.ralvavia.antivirus.antivirus.activity.AntiVirusScanActivity;

final class ShareClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    ShareClickListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if(ClickFilter.isFastClick(view.getId())) {
            return;
        }

        Intent intent = new Intent(this.fragment.context, AntiVirusScanActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity)this.fragment.context), Pair.create(this.fragment.shareIcon, "share"));
        this.fragment.startActivity(intent, options.toBundle());
        ((Activity)this.fragment.context).overridePendingTransition(0, 0);
    }
}
