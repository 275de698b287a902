/*
 * Holds the single Jackson ObjectMapper used to read JSON, such as error bodies in
 * ExceptionManager. configure returns the same mapper, so the chain builds one instance, and a
 * configured ObjectMapper can be shared across threads.
 */
package com.zallelix.util.rest

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper

object JSONUtils {

    /**
     * The app's one ObjectMapper. Unknown fields are skipped. Entities are made with their no-arg
     * constructor and filled through setters or fields, so fields absent from the JSON keep their
     * defaults: without this, Jackson would take a constructor whose parameters all carry
     * @JsonProperty as the creator and pass null for absent fields, which Kotlin refuses.
     */
    val jsonMapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
}
