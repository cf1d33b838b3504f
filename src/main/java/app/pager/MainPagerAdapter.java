package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.onboarding.FirstTabFragment;
import app.onboarding.SecondTabFragment;
import app.onboarding.ThirdTabFragment;
import kotlin.collections.CollectionsKt;
/**
 * Pager adapter with three fixed tabs, created once when the adapter is constructed.
 */
public final class MainPagerAdapter
        extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public MainPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        // The list is built once, so createFragment hands back the same instance for a position
        // each time it is asked.
        this.fragments = CollectionsKt.listOf(new Fragment[] {new FirstTabFragment(), new SecondTabFragment(), new ThirdTabFragment()});
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // Position must be 0 to 2, or get throws.
        return this.fragments.get(position);
    }
}
