/*
 * Runs two network lookups for the promotion screen, the nearest APO for an offer and the travel
 * distance between two points, and passes results to the attached PromotionView. Each method
 * checks connectivity first, then calls RestWebCaller and shows progress until the request ends.
 * Failures are logged and turned into a user message. When offline, the view gets a retry listener
 * instead. All view calls go through the nullable mvpView, and a call that yields null falls
 * through to ExceptionManager.mvpNull().
 */
package com.zallelix.ui.promotion

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.data.model.request.ClosestAPORequest
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.rest.RestWebCaller
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The Disposables returned by the subscribe calls are not kept, so the lint warning about unused
 * results is suppressed for the whole class.
 */
@SuppressLint("CheckResult")
class PromotionPresenter : BasePresenterImpl<PromotionView>() {

    /**
     * Looks up the closest APO for an offer at the given coordinates, passing lat and long on as
     * strings. offerId must be non-null when online, because it is asserted with !! while the
     * request is built.
     */
    fun getClosestAPO(offerId: Int?, lat: String, long: String) {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { result ->
            if (result) {
                // doOnSubscribe and doFinally bracket the request, so the progress indicator is
                // hidden after success and after error alike.
                RestWebCaller.getClosestAPO(ClosestAPORequest(offerId!!, lat, long)).applySchedulers()
                    .doOnSubscribe { onShowProgress() }
                    .doFinally { onHideProgress() }
                    .subscribe({ result ->
                        mvpView?.onClosestAPODetailsReceived(result)
                    }, {
                        Timber.e(it)
                        // Known network failures get fixed localized strings. API errors and any
                        // other throwable show the throwable's own message, which may be null.
                        when (it) {
                            is UnknownHostException -> mvpView?.showError(
                                null,
                                ZalleLixApplication.instance
                                    .getString(R.string.error_no_internet_connection)
                            ) ?: ExceptionManager.mvpNull()
                            is SocketTimeoutException -> mvpView?.showError(
                                null,
                                ZalleLixApplication.instance.getString(R.string.error_timeout)
                            ) ?: ExceptionManager.mvpNull()
                            is ExceptionManager.ApiException -> mvpView?.showError(
                                null,
                                it.message
                            ) ?: ExceptionManager.mvpNull()
                            else -> mvpView?.showError(
                                null,
                                it.message
                            ) ?: ExceptionManager.mvpNull()
                        }
                    })
            } else {
                // With no connection, the retry listener calls this method again with the same
                // arguments, so connectivity is checked afresh on every retry.
                mvpView?.showNetworkError(
                    null,
                    R.string.base_info_error,
                    R.string.error_no_internet_connection,
                    object : NetworkListener {
                        override fun onRetry() {
                            getClosestAPO(offerId, lat, long)
                        }
                    })
            }
        }
    }

    /**
     * Requests the distance from currentLocation to destinationLocation with the Google API key
     * read from string resources. Null locations are forwarded to RestWebCaller unchanged.
     */
    fun getAPODistance(currentLocation: LatLng?, destinationLocation: LatLng?) {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { result ->
            if (result) {
                RestWebCaller.getAPODistance(currentLocation, destinationLocation, ZalleLixApplication.instance
                    .getString(R.string.google_api_key)).applySchedulers()
                    .doOnSubscribe { onShowProgress() }
                    .doFinally { onHideProgress() }
                    .subscribe({ distanceMatrixResponse ->
                        mvpView?.onDistanceReceived(distanceMatrixResponse)
                    }, {
                        Timber.e(it)
                        // Maps failures to messages the same way getClosestAPO does.
                        when (it) {
                            is UnknownHostException -> mvpView?.showError(
                                null,
                                ZalleLixApplication.instance.getString(R.string.error_no_internet_connection)
                            ) ?: ExceptionManager.mvpNull()
                            is SocketTimeoutException -> mvpView?.showError(
                                null,
                                ZalleLixApplication.instance.getString(R.string.error_timeout)
                            ) ?: ExceptionManager.mvpNull()
                            is ExceptionManager.ApiException -> mvpView?.showError(null, it.message) ?: ExceptionManager.mvpNull()
                            else -> mvpView?.showError(null, it.message) ?: ExceptionManager.mvpNull()
                        }
                    })
            } else {
                mvpView?.showNetworkError(
                    null,
                    R.string.base_info_error,
                    R.string.error_no_internet_connection, object :
                        NetworkListener {
                    override fun onRetry() {
                        getAPODistance(currentLocation, destinationLocation)
                    }
                })
            }
        }
    }
}
