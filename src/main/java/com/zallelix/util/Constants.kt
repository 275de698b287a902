/*
 * Holds shared keys, result codes, limits and formats as compile-time constants. Nested objects
 * group the view tags, the paging size and the preference keys.
 */
package com.zallelix.util

object Constants {
    const val ERROR = 0
    const val SUCCESS = 1
    const val INVALID_EMAIL = "invalid_email"

    //Key value pair
    const val NAME = "name"
    const val EMAIL = "email"
    const val PASSWORD = "password"
    const val COMMENT = "comment"
    const val PizzaItem = "pizzaItem"
    const val DEVICE_TYPE = "Android"

    //SPLASH SCREEN (In MilliSeconds)
    const val SPLASH_DURATION: Long = 3000
    //Zoom level of the maps camera
    const val CAMERA_ZOOM_LEVEL = 13.0f
    const val USER_ROLE = "Authenticator"
    //Regex
    const val PASSWORD_PATTERN = "^(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=(.*[\\d]){1,})(?=(.*[\\W]){1,})(?!.*\\s).{8,}\$"

    //Json Constants
    const val DATA = "data"
    const val APO_ID = "apoId"

    object TAG{
        const val SPLASH_PROGRESS=1986
        const val PAGINATION = 1985
        const val LIST = 1988

    }

    object PAGINATION {
        const val LIMIT = 10
    }

    /**
     * Pattern for parsing and formatting date-time strings exchanged with the server, in 24-hour
     * form.
     */
    const val SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val USE_CURRENT_LOCATION="useCurrentLocation"
    const val SEARCH_ACTIVITY_RESULT_CODE = 123
    const val IS_FROM_ON_BOARD = "is_from_on_board"

    object Prefs{
        const val USER_ITEM = "user_item"
        const val API_VERSION="api_version"
        const val PUSH_TOKEN="push_token"
    }
}
