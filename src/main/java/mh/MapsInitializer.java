package mh;

import android.content.Context;

/** Start-up of the Google Maps SDK, so the map screens can build camera updates and markers. */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void init(Context ctx) {
        com.google.android.gms.maps.MapsInitializer.initialize(ctx);
    }
}
