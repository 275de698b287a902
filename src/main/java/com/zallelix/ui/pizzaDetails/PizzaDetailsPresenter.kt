/*
 * Loads pizza details and the distance between two locations for the pizza details screen, and
 * passes results or error messages to the attached view. Each public method first checks
 * connectivity and starts its REST call only when the check reports a connection. Progress is
 * shown on subscribe and hidden when the call ends, whether it succeeds or fails. Failures are
 * logged and turned into a message: unknown host and timeout use string resources, and other
 * errors use the exception's message. With no connection, the view gets a network error whose
 * retry callback reruns the same method with the same arguments.
 */
package com.zallelix.ui.pizzaDetails

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.model.request.PizzaDetailRequest
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.rest.RestWebCaller
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Suppresses the lint warning for ignored subscribe results, because the Disposable returned by
 * each subscribe call here is not stored.
 */
@SuppressLint("CheckResult")
/**
 * This class contains MVP presenter code for [PizzaDetailsView]
 *
 */
class PizzaDetailsPresenter : BasePresenterImpl<PizzaDetailsView>() {

    fun getPizzaDetails(pizzaId: Int, apoId: String) {
        // The check emits a Boolean. True starts the request, and false shows the retry prompt
        // instead.
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe({
            if (it) {
                RestWebCaller.getPizzaDetails((PizzaDetailRequest(pizzaId, apoId))).applySchedulers()
                    .doOnSubscribe {
                        onShowProgress()
                    }.doFinally {
                        onHideProgress()
                    }
                    .subscribe({
                            // If no view is attached, mvpView is null and the result is dropped.
                            mvpView?.onPizzaDetailsReceived(it)
                    }, {
                            Timber.e(it)
                            // Unknown host maps to the no-internet string and timeout maps to the
                            // timeout string. ApiException and every other error show their own
                            // message. When mvpView is null, the elvis falls through to
                            // ExceptionManager.mvpNull().
                            when (it) {
                                is UnknownHostException ->
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_no_internet_connection))
                                            ?: ExceptionManager.mvpNull()
                                is SocketTimeoutException ->
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_timeout))
                                            ?: ExceptionManager.mvpNull()
                                is ExceptionManager.ApiException ->
                                    mvpView?.showError(null, it.message)
                                            ?: ExceptionManager.mvpNull()
                                else ->
                                    mvpView?.showError(null, it.message)
                                            ?: ExceptionManager.mvpNull()
                            }
                    })
            } else {
                // The retry listener captures the original pizzaId and apoId, so each onRetry
                // starts a fresh connectivity check before the request.
                mvpView?.showNetworkError(null,
                        R.string.base_info_error,
                        R.string.error_no_internet_connection,
                        object : NetworkListener {
                            override fun onRetry() {
                                getPizzaDetails(pizzaId, apoId)
                            }
                        })
            }
        }
        )
    }

    /**
     * Both locations may be null and are passed to RestWebCaller unchanged. The index is not part
     * of the request; it is only handed back to onDistanceReceived with the response.
     */
    fun getAPODistance(currentLocation: LatLng?, destinationLocation: LatLng?, index: Int) {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe({
            if (it) {
                // The API key is read from the google_api_key string resource on every call.
                RestWebCaller.getAPODistance(currentLocation,
                        destinationLocation, ZalleLixApplication.instance.getString(R.string.google_api_key)).applySchedulers()
                        .doOnSubscribe {
                            onShowProgress()
                        }.doFinally {
                            onHideProgress()
                        }.subscribe({
                                    mvpView?.onDistanceReceived(it, index)
                                }, {
                                    Timber.e(it)
                                    // Uses the same error-to-message mapping as getPizzaDetails.
                                    when (it) {
                                        is UnknownHostException ->
                                            mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_no_internet_connection))
                                                    ?: ExceptionManager.mvpNull()
                                        is SocketTimeoutException ->
                                            mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_timeout))
                                                    ?: ExceptionManager.mvpNull()
                                        is ExceptionManager.ApiException ->
                                            mvpView?.showError(null, it.message)
                                                    ?: ExceptionManager.mvpNull()
                                        else ->
                                            mvpView?.showError(null, it.message)
                                                    ?: ExceptionManager.mvpNull()
                                    }
                                })
            } else {
                mvpView?.showNetworkError(null,
                        R.string.base_info_error,
                        R.string.error_no_internet_connection,
                        object : NetworkListener {
                            override fun onRetry() {
                                // Retrying reuses the captured locations, not fresh ones.
                                getAPODistance(currentLocation, destinationLocation, index)
                            }
                        })
            }
        }
        )
    }
}
