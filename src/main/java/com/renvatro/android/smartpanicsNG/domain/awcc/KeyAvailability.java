/*
 * Holds whether a key is available and its reference string, bound from the Available and
 * KeyReference keys.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class KeyAvailability {
    @SerializedName("Available")
    Boolean available;
    @SerializedName("KeyReference")
    String keyReference;

    public Boolean getAvailable() {
        return available;
    }

    public String getKeyReference() {
        return keyReference;
    }
}
