// Stand-in for Google Maps' CameraPosition (Play services maps, not available on this host): where
// the map camera looks (target) and how close (zoom level).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * No null check on target here; Google Maps throws for a null target.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
