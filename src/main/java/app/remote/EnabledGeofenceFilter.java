package app.remote;

import geofence.Geofence;

import kj.l_2;

import lj.j_2;

/**
 * Predicate that is true when a geofence's enabled flag equals 1.
 */
final class EnabledGeofenceFilter extends j_2<Boolean> implements l_2<Geofence, Boolean> {
    public static final EnabledGeofenceFilter INSTANCE = new EnabledGeofenceFilter();

    EnabledGeofenceFilter() {
        super(1);
    }

    @Override
    public final Boolean a(Geofence p) {
        return p.getEnabled() == 1;
    }
}
