package app.geofence;

import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.AddressItem;

/**
 * Receives the address the user picked.
 */
public interface AddressSelectListener {
    void onAddressSelected(AddressItem address);
}
