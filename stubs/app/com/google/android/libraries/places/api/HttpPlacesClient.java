// Part of the stand-in for Google's Places SDK (com.google.android.libraries.places, not available
// on this host): the PlacesClient behind Places.createClient. It asks the project's place service,
// whose "host:port" is read from the system property zallelix.api.host at each request:
//   GET http://<host>/places/autocomplete?input=<text> -> {"predictions":[{"placeId","fullText"}]}
//   GET http://<host>/places/details?placeId=<id>      -> {"placeId","name","lat","lng"}
//   any other status                                   -> {"error":{"message":"..."}}
// Requests run on a background thread; the returned Task completes from there.
package com.google.android.libraries.places.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpPlacesClient implements PlacesClient {

    static final String HOST_PROPERTY = "zallelix.api.host";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "places-client");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            // A missing host fails with IllegalStateException here, where the Places SDK reports
            // failures as ApiException.
            return Tasks.forException(noService());
        }
        String query = request.getQuery() == null ? "" : request.getQuery();
        return Tasks.call(EXECUTOR, () -> {
            JsonNode body = get(host, "/places/autocomplete?input=" + encode(query));
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (JsonNode item : body.path("predictions")) {
                predictions.add(new AutocompletePrediction(
                        item.path("placeId").asText(""), item.path("fullText").asText("")));
            }
            return FindAutocompletePredictionsResponse.newInstance(predictions);
        });
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return Tasks.forException(noService());
        }
        String placeId = request.getPlaceId();
        List<Place.Field> fields = request.getPlaceFields();
        return Tasks.call(EXECUTOR, () -> {
            JsonNode body = get(host, "/places/details?placeId=" + encode(placeId));
            // Only the fields asked for are filled in.
            String id = fields.contains(Place.Field.ID) ? textOrNull(body, "placeId") : null;
            String name = fields.contains(Place.Field.NAME) ? textOrNull(body, "name") : null;
            LatLng latLng = null;
            if (fields.contains(Place.Field.LAT_LNG) && body.path("lat").isNumber()
                    && body.path("lng").isNumber()) {
                latLng = new LatLng(body.path("lat").asDouble(), body.path("lng").asDouble());
            }
            return FetchPlaceResponse.newInstance(new Place(id, name, latLng));
        });
    }

    private static IllegalStateException noService() {
        return new IllegalStateException(
                "No place service is configured (system property " + HOST_PROPERTY + " is not set)");
    }

    private static String textOrNull(JsonNode body, String field) {
        JsonNode node = body.get(field);
        return node == null || node.isNull() ? null : node.asText();
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** GETs the path and parses the JSON answer; a non-200 answer throws with its error message. */
    private static JsonNode get(String host, String pathAndQuery) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL("http://" + host + pathAndQuery).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(20_000);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    return MAPPER.readTree(in);
                }
            }
            String message = null;
            try (InputStream err = connection.getErrorStream()) {
                if (err != null) {
                    JsonNode error = MAPPER.readTree(err).path("error").path("message");
                    if (error.isTextual()) {
                        message = error.asText();
                    }
                }
            } catch (IOException unreadable) {
                // the status line is reported instead
            }
            if (message == null) {
                message = "Place service answered HTTP " + status;
            }
            // A failed answer ends in an IOException here, not the ApiException the Places SDK
            // gives.
            throw new IOException(message);
        } finally {
            connection.disconnect();
        }
    }
}
