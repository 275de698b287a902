// Stand-in for Google Maps' LatLngBounds (Play services maps, not available on this host): the
// rectangle between a south-west and a north-east corner.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // No check that the south-west latitude lies at or below the north-east one, unlike Google
        // Maps, which throws IllegalArgumentException.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Middle of the rectangle; a box crossing the 180th meridian is measured across it. */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west > east) {
            east += 360;
        }
        double lng = (west + east) / 2;
        if (lng >= 180) {
            lng -= 360;
        }
        return new LatLng(lat, lng);
    }
}
