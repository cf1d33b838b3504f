package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

import java.util.ArrayList;
import java.util.List;

/**
 * An address search result: the suggestions of an autocomplete query and/or the location of a
 * chosen place (parsed from its "geometry").
 */
public class Address2 {
    private List<Prediction> predictions = new ArrayList<>();
    private AddressLocation location;
    private Viewport viewport;
    private String status;

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public AddressLocation getLocation() {
        return location;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public String getStatus() {
        return status;
    }
}
