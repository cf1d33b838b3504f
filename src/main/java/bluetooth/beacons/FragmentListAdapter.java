/*
 * Feeds a FragmentStatePagerAdapter from a list of fragments held by reference, so page count and
 * page content follow that list.
 */
package bluetooth.beacons;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    /**
     * Per instance, so each adapter keeps its own list.
     */
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return fragments.get(position);
    }
}
