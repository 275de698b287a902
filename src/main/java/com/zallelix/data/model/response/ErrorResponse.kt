/*
 * Models a JSON error body as a nested error object holding one message text.
 */
package com.zallelix.data.model.response

import com.fasterxml.jackson.annotation.JsonProperty

data class ErrorResponse(

    @JsonProperty("error")
    val error: ErrorObj = ErrorObj()

){
    data class ErrorObj(
        @JsonProperty("message")
        val message: String = ""
    )
}
