/*
 * Jackson-mapped body of name, email and content, each an empty string unless set.
 */
package com.zallelix.data.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class FeedbackRequest (

	@JsonProperty("name") var name : String = String(),
	@JsonProperty("email") var email : String = String(),
	@JsonProperty("content") var content : String = String()
)
