/*
 * Maps Retrofit HTTP failures to exceptions that carry the server's own message, and logs at
 * warning level through Timber when a result finds no view. Any throwable may be passed in; only
 * an HttpException's body is read.
 */
package com.zallelix.data.exceptions

import com.zallelix.data.model.response.ErrorResponse
import com.zallelix.util.rest.JSONUtils
import retrofit2.HttpException
import timber.log.Timber

object ExceptionManager {

    /**
     * An error the server explained: [message] is the server's own text.
     */
    class ApiException(message: String) : RuntimeException(message)

    /**
     * Turns an HTTP error whose body is an [ErrorResponse] with a message into an [ApiException]
     * with that message; every other error is returned as it is.
     */
    fun transformToApiException(throwable: Throwable): Throwable {
        if (throwable !is HttpException) {
            return throwable
        }
        val message = try {
            // use closes the error body after its single read. body.string() can be read only
            // once, so this call consumes it.
            throwable.response()?.errorBody()?.use { body ->
                JSONUtils.jsonMapper.readValue(body.string(), ErrorResponse::class.java)?.error?.message
            }
        } catch (e: Exception) {
            // An unreadable or non-JSON body falls back to the original exception instead of
            // failing here.
            null
        }
        return if (message.isNullOrEmpty()) throwable else ApiException(message)
    }

    /**
     * Notes a result that came when no view was attached to show it.
     */
    fun mvpNull() {
        Timber.w("A result arrived while no view was attached; it was dropped")
    }
}
