// Stand-in for Google's Places SDK AutocompletePrediction (com.google.android.libraries.places,
// not available on this host): one suggested place, its id and full description.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The full description. The place service reports no matched ranges, so the style marks
     * nothing and the text comes back unstyled.
     */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(fullText);
    }
}
