/*
 * Opens the space analysis screen through the fragment's context when the space panel is tapped,
 * filtered only by ClickFilter; clickLocked is not checked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralvavia.antivirus.storage.activity.SpaceAnlysisActivity;

final class SpaceClickListener implements View.OnClickListener {
    final HomeFragment home;

    SpaceClickListener(HomeFragment homeFragment) {
        super();
        this.home = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        if(ClickFilter.isFastClick(view.getId())) {
            return;
        }
        Intent intent = new Intent(this.home.context, SpaceAnlysisActivity.class);
        this.home.context.startActivity(intent);
    }
}
