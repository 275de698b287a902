// Stand-in for Google Maps' OnMapReadyCallback (Play services maps, not available on this host):
// receives the GoogleMap of a SupportMapFragment once its view exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
