/*
 * Request body pairing an offerId with a position, where lat and long are strings, not numbers.
 */
package com.zallelix.data.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class ClosestAPORequest (

	@JsonProperty("offerId") var offerId : Int = 0,
	@JsonProperty("lat") var lat : String = String(),
	@JsonProperty("long") var long : String = String()
)
