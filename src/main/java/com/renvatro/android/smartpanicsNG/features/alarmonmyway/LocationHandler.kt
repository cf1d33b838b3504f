/*
 * Handles a looked-up address: when it carries a location, it calls the activity's
 * clearPendingSearch and then moves the map camera there at the activity's default zoom.
 */
package com.renvatro.android.smartpanicsNG.features.alarmonmyway

import com.google.android.gms.maps.model.LatLng
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Address2

internal class LocationHandler(private val activity: SelectAddressActivity) : (Address2?) -> Unit {
     override fun invoke(result: Address2?) = onLocationFound(result)

     fun onLocationFound(result: Address2?) {
          // A null result or a missing location returns here, so neither the search nor the camera
          // is touched.
          val loc = result?.getLocation() ?: return
          SelectAddressActivity.clearPendingSearch(activity)
          SelectAddressActivity.moveCamera(activity,
                    LatLng(loc.getLatitude()!!.toDouble(), loc.getLongitude()!!.toDouble()),
                    SelectAddressActivity.getDefaultZoom(activity))
     }
}
