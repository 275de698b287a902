/*
 * Merges the click streams of several views into one Observable. Both create overloads compile to
 * the same array signature, which is why one of them has a distinct JVM name.
 */
package com.solralio.utils.rx

import android.view.View
import io.reactivex.Observable

object RxViewsClick {

    /**
     * Emits each clicked view of [views].
     */
    fun create(vararg views: View): Observable<View> = merge(views)

    /**
     * Emits each clicked view of [views].
     */
    @JvmName("createOfArray")
    fun create(views: Array<out View>): Observable<View> = merge(views)

    private fun merge(views: Array<out View>): Observable<View> =
        Observable.merge(views.map { RxViewClick.create(it) })
}
