/*
 * Extension functions for RxJava 2 types. One runs a permission request from a Single that holds
 * RxPermissions, and one makes a Single wait a minimum time before it emits. The applySchedulers
 * overloads run subscription work on the io scheduler and deliver results on the Android main
 * thread.
 */
package com.zallelix.util.extensions

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The anonymous TypeReference subclass captures the reified T, so Jackson keeps generic arguments
 * such as List<Foo> when it deserializes.
 */
private inline fun <reified T> ObjectMapper.readValue(content: String): T =
    this.readValue(content, object : TypeReference<T>() {})

/**
 * singleOrError makes the result fail if the permission Observable completes empty or emits more
 * than one value.
 */
inline fun Single<RxPermissions>.request(vararg permissions: String): Single<Boolean> =
    flatMap { it.request(*permissions).singleOrError() }

/**
 * zipWith waits for both the value and the timer, so emission comes at whichever finishes later.
 * For example, with the default 1000 ms, a source that emits at 300 ms yields at about 1000 ms,
 * and one that emits at 1500 ms yields at 1500 ms.
 */
inline fun <T> Single<T>.applyDelay(delay: Long = 1000): Single<T> = zipWith(
    Single.timer(delay, TimeUnit.MILLISECONDS), // delay
    BiFunction { x, _ -> x }
)

/**
 * Operators chained after observeOn also run on the main thread, so any heavy work should come
 * before this call.
 */
inline fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

inline fun Completable.applySchedulers(): Completable =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

inline fun <T> Maybe<T>.applySchedulers(): Maybe<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

inline fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

inline fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
