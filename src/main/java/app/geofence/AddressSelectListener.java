/*
 * Callback that receives the address the user selected.
 */
package app.geofence;

import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Address2;

public interface AddressSelectListener {
    void onAddressSelected(Address2 address);
}
