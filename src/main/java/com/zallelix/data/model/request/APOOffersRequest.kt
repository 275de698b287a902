/*
 * Jackson-mapped request body holding a single apoId, which defaults to 0.
 */
package com.zallelix.data.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class APOOffersRequest (

	@JsonProperty("apoId") var apoId : Int = 0
)
