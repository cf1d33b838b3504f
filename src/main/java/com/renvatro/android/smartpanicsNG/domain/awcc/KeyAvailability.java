/*
 * Holds whether a key is available and its reference string, bound from the Available and
 * KeyReference keys.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import json.JsonKey;

public class KeyAvailability {
    @JsonKey("Available")
    Boolean available;
    @JsonKey("KeyReference")
    String keyReference;

    public Boolean getAvailable() {
        return available;
    }

    public String getKeyReference() {
        return keyReference;
    }
}
