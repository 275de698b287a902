// Stand-in for Google Maps' CameraUpdate (Play services maps, not available on this host): a camera
// move, made by CameraUpdateFactory and applied with GoogleMap.animateCamera / moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
