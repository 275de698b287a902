/*
 * Entry point of the router: Router.activity(X::class.java).putExtra(...).start(context) opens
 * screen X.
 */
package com.solralio.utils.router

import android.app.Activity

object Router {

    /**
     * Starts building the opening of [activityClass].
     */
    fun <T : Activity> activity(activityClass: Class<T>): ActivityBuilder<T> = ActivityBuilder(activityClass)
}
