// Stand-in for Google Maps' VisibleRegion (Play services maps, not available on this host): the
// part of the world the map surface shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
