/*
 * Jackson-mapped request body carrying androidVersion as a Long, with no default value.
 */
package com.zallelix.data.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class AppLoadRequest(
    @JsonProperty("androidVersion")
    val androidVersion: Long)
