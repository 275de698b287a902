// Stand-in for Google's Places SDK PlacesClient (com.google.android.libraries.places, not available
// on this host): place autocomplete and place details as Play services Tasks.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * The Places SDK's photo and current-place calls are absent here.
 */
public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
