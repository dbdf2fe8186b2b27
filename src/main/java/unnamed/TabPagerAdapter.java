/*
 * Backs a FragmentPagerAdapter with a plain list, so page indexes match the list positions.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages follow the insertion order of addFragment; getCount() gives the count.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Adding after the pager has read getCount needs notifyDataSetChanged for the new page to
     * show.
     */
    public final void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public final Fragment getItem(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return this.fragments.get(index);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }
}
