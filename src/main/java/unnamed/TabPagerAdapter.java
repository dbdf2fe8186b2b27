package unnamed;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages follow the insertion order of addFragment; b() gives the count.
 */
public final class TabPagerAdapter extends bz {
    private final List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(bw fragmentManager) {
        super(fragmentManager);
    }

    public final void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public final Fragment a(int index) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException.
        return this.fragments.get(index);
    }

    @Override
    public final int b() {
        return this.fragments.size();
    }
}
