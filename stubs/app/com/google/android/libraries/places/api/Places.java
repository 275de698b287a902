// Stand-in for Google's Places SDK entry point (com.google.android.libraries.places, not available
// on this host): initialize once, then createClient gives a PlacesClient that asks the project's
// place service over HTTP (see HttpPlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    /** The API key is not sent anywhere: the place service of this project needs none. */
    public static synchronized void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new HttpPlacesClient();
    }
}
