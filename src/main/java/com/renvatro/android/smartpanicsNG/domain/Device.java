package com.renvatro.android.smartpanicsNG.domain;

/**
 * A phone/user of the account or group as the server lists it (Imei, usuiId, nombre, telefono,
 * image, group flags...). It is the same record as UserProfile, which holds the fields and
 * parseJson.
 */
public class Device extends UserProfile {

    public Device() {
        super();
    }
}
