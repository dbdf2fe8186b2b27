/*
 * Shows a new HelpDialog over the host activity on every tap, with no clickLocked or fast-click
 * check.
 */
package unnamed;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    HelpClickListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        new HelpDialog(this.fragment.getActivity()).show();
    }
}
