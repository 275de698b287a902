/*
 * Turns a view's clicks into an Observable that installs its click listener on subscribe and
 * clears it on dispose. A view holds one click listener, so each new subscription replaces the
 * previous one's.
 */
package com.solralio.utils.rx

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.MainThreadDisposable

object RxViewClick {

    /**
     * Emits [view] on each of its clicks; it takes the view's click listener until disposed.
     */
    fun create(view: View): Observable<View> = Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(it) }
        emitter.setDisposable(object : MainThreadDisposable() {
            override fun onDispose() {
                view.setOnClickListener(null)
            }
        })
    }
}
