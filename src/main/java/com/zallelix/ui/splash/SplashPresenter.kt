/*
 * Starts the splash screen's two server requests, getAppLoadInfo and getAppStatus, and passes
 * their results or errors to the attached SplashView. Each one first checks connectivity through
 * CommonUtils. When offline, it shows a network error whose retry listener calls the same method
 * again from the start. When online, it calls RestWebCaller with applySchedulers and sends the
 * outcome to mvpView. getAppLoadInfo also stores the response on ZalleLixApplication and saves its
 * pizzaType as JSON before it notifies the view.
 */
package com.zallelix.ui.splash

import android.annotation.SuppressLint
import com.fasterxml.jackson.databind.ObjectMapper
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.data.model.request.AppLoadRequest
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.rest.RestWebCaller
import com.zallelix.util.rx.RxSharedPreferences
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The Disposables returned by subscribe are not kept, so lint's CheckResult warning is turned off
 * for the whole class.
 */
@SuppressLint("CheckResult")
class SplashPresenter : BasePresenterImpl<SplashView>() {

    /**
     * currentCode goes into the AppLoadRequest, and the same value is reused on every retry.
     */
    fun getAppLoadInfo(currentCode: Long) {

        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { isInternetOn ->
            if (isInternetOn) {
                RestWebCaller.getAppLoadDetail(AppLoadRequest(currentCode)).applySchedulers()
                    .subscribe({
                        // The response is stored globally and its pizzaType is serialized with
                        // Jackson under the key "pizzaItem". blockingAwait holds this callback
                        // until the write finishes, so the view is notified only after the value
                        // is saved.
                        ZalleLixApplication.appLoad = it
                        //Set pizza item in RxSharedPreferences
                        RxSharedPreferences.putValue(
                            "pizzaItem", ObjectMapper().writeValueAsString(
                                it.pizzaType
                            )
                        ).blockingAwait()

                        // With no view attached, the result still lands in appLoad and the
                        // preferences but reaches no view.
                        mvpView?.onAppLoadReceived(it)
                    }, {
                        // The error is logged first. Host lookup failures and timeouts then show
                        // fixed localized strings, and every other error shows its own message.
                        Timber.e(it)
                        // Report the error on the view, or to ExceptionManager when no view is attached
                        when (it) {
                            is UnknownHostException ->
                                mvpView?.showError(
                                    null,
                                    ZalleLixApplication.instance.getString(R.string.error_no_internet_connection)
                                ) ?: ExceptionManager.mvpNull()
                            is SocketTimeoutException ->
                                mvpView?.showError(
                                    null,
                                    ZalleLixApplication.instance.getString(R.string.error_timeout)
                                ) ?: ExceptionManager.mvpNull()
                            is ExceptionManager.ApiException -> mvpView?.showError(null, it.message)
                                ?: ExceptionManager.mvpNull()
                            else -> mvpView?.showError(null, it.message) ?: ExceptionManager.mvpNull()
                        }
                    })
            } else {
                // The retry listener runs the whole flow again, including the connectivity check.
                mvpView?.showNetworkError(
                    null,
                    R.string.base_info_error,
                    R.string.error_no_internet_connection,
                    object : NetworkListener {
                        override fun onRetry() {
                            getAppLoadInfo(currentCode)
                        }
                    })
            }
        }
    }

    /**
     * Runs the same connectivity check and error mapping as getAppLoadInfo, but for the app status
     * call, and stores nothing.
     */
    fun getAppStatus() {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe { isInternetOn ->
            if (isInternetOn) {
                RestWebCaller.checkAppStatus().applySchedulers()
                    .subscribe({
                        // The Int status from the server goes straight to the view, which decides
                        // what it means.
                        mvpView?.appGranted(it)
                    }, {
                        Timber.e(it)
                        // Report the error on the view, or to ExceptionManager when no view is attached
                        when (it) {
                            is UnknownHostException ->
                                mvpView?.showError(
                                    null,
                                    ZalleLixApplication.instance.getString(R.string.error_no_internet_connection)
                                ) ?: ExceptionManager.mvpNull()
                            is SocketTimeoutException -> mvpView?.showError(
                                null,
                                ZalleLixApplication.instance.getString(R.string.error_timeout)
                            ) ?: ExceptionManager.mvpNull()
                            is ExceptionManager.ApiException -> mvpView?.showError(null, it.message)
                                ?: ExceptionManager.mvpNull()
                            else -> mvpView?.showError(null, it.message) ?: ExceptionManager.mvpNull()
                        }
                    })
            } else {
                mvpView?.showNetworkError(
                    null,
                    R.string.base_info_error,
                    R.string.error_no_internet_connection,
                    object : NetworkListener {
                        override fun onRetry() {
                            // Each retry builds new subscriptions, and the earlier ones have
                            // already finished.
                            getAppStatus()
                        }
                    })
            }
        }
    }
}
