/*
 * Generic envelope holding a data payload, a status_code value and a message, all nullable.
 */
package com.zallelix.data.model.response

import com.fasterxml.jackson.annotation.JsonProperty

class ResultResponse<T> {
    @JsonProperty("data")
    var data: T? = null
        /**
         * Setters are private, so other code can only read these values.
         */
        private set

    @JsonProperty("status_code")
    var code: Int? = null
        private set

    @JsonProperty("message")
    var message: String? = null
        private set
}
