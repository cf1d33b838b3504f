package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

/** "geometry" of a Google place: its location and, when known, its viewport. */
public class Geometry {
    private AddressLocation location;
    private Viewport viewport;

    public AddressLocation getLocation() {
        return location;
    }

    public Viewport getViewport() {
        return viewport;
    }
}
