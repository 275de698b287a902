/*
 * Adds Rx operators that rewrite upstream errors. handleException, defined for Observable, Single
 * and Completable, turns a CancellationException into a source that never terminates, so cancelled
 * work ends silently. Every other error is mapped through ExceptionManager.transformToApiException
 * and re-emitted.
 */
package com.zallelix.util.extensions

import com.zallelix.data.exceptions.ExceptionManager

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import java.util.concurrent.CancellationException

/**
 * block decides for each error: true ends the stream with a plain completion after whatever items
 * were already emitted, and false forwards the original error unchanged.
 */
fun <T> Observable<T>.onErrorResumeEmpty(block: (Throwable) -> (Boolean)): Observable<T> {
    return onErrorResumeNext(Function<Throwable, ObservableSource<T>> {
        if (block.invoke(it))
            Observable.empty()
        else
            Observable.error(it)
    })
}

fun <T> Observable<T>.handleException(): Observable<T> {
    return onErrorResumeNext(Function<Throwable, ObservableSource<T>> {
        if(it is CancellationException) {
            // never() emits nothing and never terminates, so neither onError nor onComplete
            // reaches downstream for a cancellation.
            Observable.never()
        }
        else {
            Observable.error(ExceptionManager.transformToApiException(it))
        }
    })
}

fun <T> Single<T>.handleException(): Single<T> {
    return onErrorResumeNext(Function<Throwable, SingleSource<T>> {
        if(it is CancellationException) {
            Single.never()
        }
        else {
            Single.error(ExceptionManager.transformToApiException(it))
        }
    })
}

fun Completable.handleException(): Completable {
    return onErrorResumeNext(Function<Throwable, CompletableSource> {
        if(it is CancellationException) {
            Completable.never()
        }
        else {
            Completable.error(ExceptionManager.transformToApiException(it))
        }
    })
}
