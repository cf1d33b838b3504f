/*
 * Supplies four tab pages for one unit, namely map, events, details and geofences, each built
 * fresh from the same MobileUnitInfo, with titles read from string resources in the same order.
 * The override of setPrimaryItem records the object passed to it, so getCurrentFragment can
 * return it; the field stays null until setPrimaryItem first runs.
 */
package vehicle.detail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;

import app.geofence.GeofenceListFragment;

import events.EventsFragment;

/**
 * Pager adapter for the vehicle detail tabs.
 */
public class VehiclePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must equal the length of titles and the number of cases in getItem; a larger count would
     * reach the null default.
     */
    final int pageCount = 4;
    Context context;
    protected MobileUnitInfo vehicle;
    private String[] titles;
    private Fragment currentFragment;

    public VehiclePagerAdapter(MobileUnitInfo vehicle, FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
        // Index order must match getItem's switch; only the details title is upper-cased, using
        // the default locale.
        titles = new String[]{context.getString(R.string.map), context.getString(R.string.events), context.getString(R.string.details_android).toUpperCase(), context.getString(R.string.geofences)};
        this.vehicle = vehicle;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return VehicleDetailMapFragment.newInstance(vehicle);
            case 1:
                // The events page is keyed by the unit's account id converted to a string, while
                // the other pages take the whole unit.
                return EventsFragment.newInstance(String.valueOf(vehicle.getCuentaId()));
            case 2:
                return VehicleDetailFragment.newInstance(vehicle);
            case 3:
                return GeofenceListFragment.newPetInstance(vehicle, false);
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // Reference comparison, so the field is reassigned only when a different object arrives;
        // the superclass call below runs every time.
        if (getCurrentFragment() != object) {

            currentFragment = ((Fragment) object);

        }

        super.setPrimaryItem(container, position, object);

    }

    public Fragment getCurrentFragment() {

        return currentFragment;

    }
}
