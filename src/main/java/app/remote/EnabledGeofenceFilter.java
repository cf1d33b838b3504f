/*
 * A Kotlin-style one-argument predicate that is true only when a geofence's getEnabled() returns
 * 1. The shared INSTANCE is what GeofenceSyncer passes to its anyMatch check.
 */
package app.remote;

import geofence.Geofence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EnabledGeofenceFilter extends Lambda<Boolean> implements Function1<Geofence, Boolean> {
    public static final EnabledGeofenceFilter INSTANCE = new EnabledGeofenceFilter();

    EnabledGeofenceFilter() {
        // Kotlin's Lambda takes the function's arity, which is one argument here.
        super(1);
    }

    @Override
    public final Boolean invoke(Geofence geofence) {
        return geofence.getEnabled() == 1;
    }
}
