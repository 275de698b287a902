// Stand-in for Google Maps' Marker (Play services maps, not available on this host): a point on a
// GoogleMap with a caller-owned tag. The map that adds it overrides showInfoWindow and remove.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private Object tag;

    /**
     * Here showInfoWindow and remove do nothing unless a subclass overrides them, while Google
     * Maps' Marker is final and acts itself.
     */
    protected Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Shows this marker's info window on its map, replacing any other one. */
    public void showInfoWindow() {
    }

    /** Takes this marker and its info window off its map. */
    public void remove() {
    }
}
