// Stand-in for Play services' FusedLocationProviderClient (play-services-location, not available
// on this host): reads the device's last known location from Android's LocationManager (the newest
// fix of the GPS, network and passive providers) and returns it as a finished Task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds with the last known location, or with null when no provider has one; fails with the
     * SecurityException when location permission is missing.
     */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Tasks.forResult(null);
        }
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException unknownProvider) {
                    continue;
                }
                if (location != null && (best == null || isBetter(location, best))) {
                    best = location;
                }
            }
            // The task is already complete when returned, so listeners added to it run at once;
            // the real client completes its task later.
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Newer fixes win; for fixes of the same time the more accurate one wins. */
    private static boolean isBetter(Location candidate, Location current) {
        if (candidate.getTime() != current.getTime()) {
            return candidate.getTime() > current.getTime();
        }
        return candidate.hasAccuracy()
                && (!current.hasAccuracy() || candidate.getAccuracy() < current.getAccuracy());
    }
}
