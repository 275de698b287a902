/*
 * Jackson-mapped query of lat, long and radius, each a string defaulting to empty.
 */
package com.zallelix.data.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class VendingMachineRequest (

	@JsonProperty("lat") var lat : String = String(),
	@JsonProperty("long") var long : String = String(),
	@JsonProperty("radius") var radius : String = String()
)
