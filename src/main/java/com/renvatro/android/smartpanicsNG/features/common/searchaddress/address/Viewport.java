package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

/** Bounds of a place in the Google Places JSON. */
public class Viewport {
    private AddressLocation northeast;
    private AddressLocation southwest;

    public AddressLocation getNortheast() {
        return northeast;
    }

    public AddressLocation getSouthwest() {
        return southwest;
    }
}
