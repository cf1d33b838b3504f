package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

/** Reply of maps/api/place/autocomplete/json: an Address2 carrying only predictions and status. */
public class PlaceAutocompleteResponse extends Address2 {
}
