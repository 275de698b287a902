/*
 * Fetches three kinds of data for a home map view: a machine list for a point and radius, the
 * offers for one machine id, and a distance result between two coordinates. Each public method
 * first subscribes to a connectivity check and only issues its RestWebCaller request when that
 * check emits true. Results go to the attached mvpView; failures are turned into a user-facing
 * message by exception type. When offline, each method shows a network error whose retry handler
 * calls the same method again with the same arguments. Only the offers and distance calls show and
 * hide a progress indicator around the request.
 */
package com.zallelix.ui.home

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.data.model.request.APOOffersRequest
import com.zallelix.data.model.request.VendingMachineRequest
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.rest.RestWebCaller
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The Disposables returned by every subscribe call here are discarded, and this annotation
 * silences the lint check that flags ignored results.
 */
@SuppressLint("CheckResult")
class HomePresenter : BasePresenterImpl<HomeView>() {

    /**
     * Latitude, longitude and radius are taken as strings and passed unchanged into the request;
     * no progress indicator is shown for this call.
     */
    fun getAPODetails(lat: String,long:String,radius:String) {
        // The network request is started inside the connectivity callback, so nothing is fetched
        // until the check emits a value.
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { internetIsOn ->
            if (internetIsOn) {
                // On success the whole list is handed to onAPOListReceived as received, with no
                // filtering or sorting here.
                RestWebCaller.getVendingMachineList(VendingMachineRequest(lat,long,radius))
                    .applySchedulers()
                    .subscribe({apoList->
                        mvpView?.onAPOListReceived(apoList)
                    },{t->
                        Timber.e(t)
                        // Errors map to messages as follows: UnknownHostException gives the
                        // no-internet string, SocketTimeoutException gives the timeout string,
                        // anything else shows the throwable's own message. For example, a DNS
                        // failure after the connectivity check passed still reaches the user as
                        // "no internet".
                        when(t) {
                            is UnknownHostException -> {
                                // Errors are only shown while a view is attached; otherwise
                                // ExceptionManager.mvpNull is called instead.
                                if (mvpView != null) {
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_no_internet_connection))
                                }
                                else {
                                    ExceptionManager.mvpNull()
                                }
                            }
                            is SocketTimeoutException -> {
                                if (mvpView != null) {
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_timeout))
                                }
                                else {
                                    ExceptionManager.mvpNull()
                                }
                            }
                            else -> {
                                // An ApiException and any other throwable end up the same way,
                                // with t.message passed to showError, which may be null.
                                if (t is ExceptionManager.ApiException) {
                                    if (mvpView != null) {
                                        mvpView?.showError(null, t.message)
                                    }
                                    else {
                                        ExceptionManager.mvpNull()
                                    }
                                }
                                else {
                                    if (mvpView != null) {
                                        mvpView?.showError(null, t.message)
                                    }
                                    else {
                                        ExceptionManager.mvpNull()
                                    }

                                }
                            }
                        }

                    })
            }
            else {
                // The title and message are passed as resource ids; the listener carries the
                // captured arguments so a retry can rebuild the same request.
                mvpView?.showNetworkError(null, R.string.base_info_error, R.string.error_no_internet_connection, object : NetworkListener {

                    override fun onRetry() {
                        // Retrying re-enters the whole method, so the connectivity check runs
                        // again and, if still offline, a new error with a new listener is shown.
                        getAPODetails(lat,long,radius)
                    }
                })
            }
        }
    }



    /**
     * The request is built with only the apoId set by name; the view receives the offers through
     * onAPOOfferReceived.
     */
    fun getAPOOffers(apoId: Int) {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { internetIsOn ->
            if (internetIsOn) {
                RestWebCaller.getAPOOffers(APOOffersRequest(apoId = apoId))
                    .applySchedulers()
                    .doOnSubscribe {
                        // Runs when the request is subscribed, so the indicator appears only after
                        // the connectivity check has passed.
                        onShowProgress()
                    }
                    .doFinally {
                        // doFinally runs after success, error or disposal, so the indicator shown
                        // above is hidden whichever way the request ends.
                        onHideProgress()
                    }
                    .subscribe({ offersList ->
                        mvpView?.onAPOOfferReceived(offersList)
                    }, { t ->
                        Timber.e(t)
                        // Same message mapping as the list request: unknown host and timeout get
                        // fixed strings, everything else shows the throwable's message.
                        when (t) {
                            is UnknownHostException -> {
                                if (mvpView != null) {
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_no_internet_connection))
                                }
                                else {
                                    ExceptionManager.mvpNull()
                                }
                            }
                            is SocketTimeoutException -> {
                                if (mvpView != null) {
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_timeout))
                                }
                                else {
                                    ExceptionManager.mvpNull()
                                }
                            }
                            else -> {
                                if (t is ExceptionManager.ApiException) {
                                    if (mvpView != null) {
                                        mvpView?.showError(null, t.message)
                                    }
                                    else {
                                        ExceptionManager.mvpNull()
                                    }
                                }
                                else {
                                    if (mvpView != null) {
                                        mvpView?.showError(null, t.message)
                                    }
                                    else {
                                        ExceptionManager.mvpNull()
                                    }

                                }
                            }
                        }

                    })
            }
            else {
                mvpView?.showNetworkError(null, R.string.base_info_error, R.string.error_no_internet_connection, object : NetworkListener {

                    override fun onRetry() {
                        // Retries with the same apoId captured when the offline error was shown.
                        getAPOOffers(apoId)
                    }
                })
            }
        }
    }


    /**
     * Either coordinate may be null and is passed through as is. The marker is not part of the
     * request; it is handed back with the response so the view can tell which marker the distance
     * belongs to.
     */
    fun getAPODistance(currentLocation: LatLng?, destinationLocation: LatLng?,marker: Marker) {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { internetIsOn ->
            if (internetIsOn) {
                // The key is read from string resources on every call and sent with the distance
                // request.
                val apiKey = ZalleLixApplication.instance.getString(R.string.google_api_key)
                RestWebCaller.getAPODistance(currentLocation,destinationLocation,apiKey)
                    .applySchedulers()
                    .doOnSubscribe {
                        // Progress is shown only once the request is subscribed, after the
                        // connectivity check passed.
                        onShowProgress()
                    }
                    .doFinally {
                        // Hides progress for every outcome, including an error or the subscription
                        // being disposed.
                        onHideProgress()
                    }
                    .subscribe({ distanceResponse ->
                        mvpView?.onDistanceReceived(distanceResponse,marker)
                    }, { t ->
                        Timber.e(t)
                        // Same exception-to-message mapping as the other two requests.
                        when (t) {
                            is UnknownHostException -> {
                                if (mvpView != null) {
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_no_internet_connection))
                                }
                                else {
                                    ExceptionManager.mvpNull()
                                }
                            }
                            is SocketTimeoutException -> {
                                if (mvpView != null) {
                                    mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_timeout))
                                }
                                else {
                                    ExceptionManager.mvpNull()
                                }
                            }
                            else -> {
                                if (t is ExceptionManager.ApiException) {
                                    if (mvpView != null) {
                                        mvpView?.showError(null, t.message)
                                    }
                                    else {
                                        ExceptionManager.mvpNull()
                                    }
                                }
                                else {
                                    if (mvpView != null) {
                                        mvpView?.showError(null, t.message)
                                    }
                                    else {
                                        ExceptionManager.mvpNull()
                                    }

                                }
                            }
                        }

                    })
            }
            else {
                mvpView?.showNetworkError(null, R.string.base_info_error, R.string.error_no_internet_connection, object : NetworkListener {

                    override fun onRetry() {
                        // The retry reuses the same coordinates and the same Marker instance, so a
                        // later result still reaches the marker that was originally tapped.
                        getAPODistance(currentLocation,destinationLocation,marker)
                    }
                })
            }
        }
    }

}
