/*
 * Loads three kinds of data for a view: the pizza list of a given APO, the distance between two
 * map points, and the pizza list of a default APO. Each public method follows the same path: it
 * subscribes to a connectivity check and, if online, runs a RestWebCaller request with progress
 * shown on subscribe and hidden in doFinally, then passes the response to its own callback on
 * mvpView. Failures are logged and turned into a message by exception type. When offline, a
 * network-error view is shown with a retry listener that calls the same method again with the same
 * arguments.
 */
package com.zallelix.ui.apoDetails

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.data.model.request.APOOffersRequest
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.rest.RestWebCaller
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import timber.log.Timber

/**
 * The Disposables returned by the subscribe calls below are not kept in this class, and this
 * annotation silences the lint warning about ignoring them.
 */
@SuppressLint("CheckResult")
class APODetailsPresenter : BasePresenterImpl<APOView>() {

    /**
     * apoId must be non-null whenever the device is online, because it is unwrapped with !! before
     * the request object is built. When offline it is only captured by the retry listener.
     */
    fun getPizzaList(apoId: Int?) {

        // The connectivity check is subscribed with only an emission handler, and the whole
        // request is started from inside that emission.
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { isInternetOn ->
            if (isInternetOn) {

                // doOnSubscribe shows progress as soon as the request is subscribed, and doFinally
                // hides it after success, error or disposal, so the indicator is cleared on every
                // path.
                RestWebCaller
                    .getAPOPizzaList(APOOffersRequest(apoId!!)).applySchedulers()
                    .doOnSubscribe { onShowProgress() }
                    .doFinally { onHideProgress() }
                    .subscribe({ response ->
                        mvpView?.onAPOPizzaListReceived(response)
                    }, { throwable ->
                        ExceptionManager.also {
                            // The throwable is logged before a message is chosen. The
                            // ExceptionManager.also block does not use its receiver and only
                            // groups the handling.
                            Timber.e(throwable)
                            // Each exception type is matched in turn. For example, a DNS failure
                            // during the request raises UnknownHostException, so the no-internet
                            // message is shown even though the connectivity check had passed.
                            when (throwable) {
                                is UnknownHostException -> {
                                    // When mvpView is null, showError is skipped and
                                    // ExceptionManager.mvpNull() is called instead; every error
                                    // branch below follows this pattern.
                                    mvpView?.showError(
                                        null,
                                        ZalleLixApplication.instance.getString(R.string.error_no_internet_connection)
                                    ) ?: ExceptionManager.mvpNull()
                                }
                                is SocketTimeoutException -> mvpView?.showError(
                                    null,
                                    ZalleLixApplication.instance.getString(R.string.error_timeout)
                                )
                                    ?: ExceptionManager.mvpNull()
                                is ExceptionManager.ApiException -> {
                                    // The API exception's own message is shown directly; the else
                                    // branch makes the same call for any other error, and that
                                    // message may be null.
                                    mvpView?.showError(
                                        null,
                                        throwable.message
                                    ) ?: ExceptionManager.mvpNull()
                                }
                                else -> {
                                    mvpView?.showError(
                                        null,
                                        throwable.message
                                    ) ?: ExceptionManager.mvpNull()
                                }
                            }
                        }
                    })
            } else {
                // This branch has no mvpNull fallback, so with no view attached nothing is shown
                // and no retry is offered.
                mvpView?.showNetworkError(
                    null, R.string.base_info_error,
                    R.string.error_no_internet_connection, object : NetworkListener {
                        // Retrying repeats the connectivity check with the same apoId captured by
                        // this listener, so a null apoId stays null on retry.
                        override fun onRetry() {
                            getPizzaList(apoId)
                        }
                    }
                )
            }

        }
    }

    /**
     * Either location may be null; both are passed unchanged to RestWebCaller, and the retry
     * listener reuses the values captured at this call.
     */
    fun getAPODistance(currentLocation: LatLng?, destinationLocation: LatLng?) {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { isInternetOn ->
            if (isInternetOn) {

                // The google_api_key string resource is read on every call and sent along with the
                // two locations.
                RestWebCaller
                    .getAPODistance(currentLocation,destinationLocation,ZalleLixApplication.instance.getString(R.string.google_api_key))
                    .applySchedulers()
                    .doOnSubscribe { onShowProgress() }
                    .doFinally { onHideProgress() }
                    .subscribe({ response ->
                        mvpView?.onDistanceReceived(response)
                    }, { throwable ->
                        ExceptionManager.also {
                            Timber.e(throwable)
                            // The exception-to-message mapping matches getPizzaList, so a change
                            // to one branch must be repeated in all three methods.
                            when (throwable) {
                                is UnknownHostException -> {
                                    mvpView?.showError(
                                        null,
                                        ZalleLixApplication.instance.getString(R.string.error_no_internet_connection)
                                    ) ?: ExceptionManager.mvpNull()
                                }
                                is SocketTimeoutException -> mvpView?.showError(
                                    null,
                                    ZalleLixApplication.instance.getString(R.string.error_timeout)
                                )
                                    ?: ExceptionManager.mvpNull()
                                is ExceptionManager.ApiException -> {
                                    mvpView?.showError(
                                        null,
                                        throwable.message
                                    ) ?: ExceptionManager.mvpNull()
                                }
                                else -> {
                                    mvpView?.showError(
                                        null,
                                        throwable.message
                                    ) ?: ExceptionManager.mvpNull()
                                }
                            }
                        }
                    })
            } else {
                // When offline, the view gets the same title and message resources as the other
                // two methods, and only the retry target differs.
                mvpView?.showNetworkError(
                    null, R.string.base_info_error,
                    R.string.error_no_internet_connection, object : NetworkListener {
                        override fun onRetry() {
                            getAPODistance(currentLocation,destinationLocation)
                        }
                    }
                )
            }

        }
    }


    /**
     * Takes no arguments and reports through onDefaultAPOPizzaListReceived rather than
     * onAPOPizzaListReceived, so the view can tell which of the two list loads finished.
     */
    fun getDefaultAPO() {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { isInternetOn ->
            if (isInternetOn) {


                // Progress is shown and hidden the same way as in the other requests; if two
                // requests overlap, the first to finish hides the indicator while the other is
                // still running.
                RestWebCaller
                    .getDefaultAPO().applySchedulers()
                    .doOnSubscribe { onShowProgress() }
                    .doFinally { onHideProgress() }
                    .subscribe({ response ->
                        mvpView?.onDefaultAPOPizzaListReceived(response)
                    }, { throwable ->
                        ExceptionManager.also {
                            Timber.e(throwable)
                            when (throwable) {
                                is UnknownHostException -> {
                                    mvpView?.showError(
                                        null,
                                        ZalleLixApplication.instance.getString(R.string.error_no_internet_connection)
                                    ) ?: ExceptionManager.mvpNull()
                                }
                                is SocketTimeoutException -> mvpView?.showError(
                                    null,
                                    ZalleLixApplication.instance.getString(R.string.error_timeout)
                                )
                                    ?: ExceptionManager.mvpNull()
                                is ExceptionManager.ApiException -> {
                                    mvpView?.showError(
                                        null,
                                        throwable.message
                                    ) ?: ExceptionManager.mvpNull()
                                }
                                else -> {
                                    mvpView?.showError(
                                        null,
                                        throwable.message
                                    ) ?: ExceptionManager.mvpNull()
                                }
                            }
                        }
                    })
            } else {
                mvpView?.showNetworkError(
                    null, R.string.base_info_error,
                    R.string.error_no_internet_connection, object : NetworkListener {
                        // Retrying calls this method again, which runs a new connectivity check
                        // before requesting anything.
                        override fun onRetry() {
                            getDefaultAPO()
                        }
                    }
                )
            }

        }
    }
}
