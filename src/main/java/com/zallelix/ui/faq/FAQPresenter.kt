/*
 * Loads the FAQ sections for the FAQ screen by first checking connectivity, then calling the REST
 * endpoint and handing the result to the attached view or showing an error. The connectivity check
 * and the REST call are both reactive streams whose returned subscriptions are discarded, which is
 * why lint's CheckResult warning is suppressed. Progress is shown when the REST call subscribes
 * and hidden when it ends either way. Each failure branch reads mvpView once and reports to
 * ExceptionManager when no view is attached.
 */
package com.zallelix.ui.faq

import android.annotation.SuppressLint

import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.rest.RestWebCaller

import timber.log.Timber

import java.net.SocketTimeoutException
import java.net.UnknownHostException

@SuppressLint("CheckResult")
class FAQPresenter : BasePresenterImpl<FAQView>() {

    /**
     * Retrying from the offline dialog calls this method again, so every retry repeats the
     * connectivity check before any request is made.
     */
    fun getFaqList() {
        CommonUtils.checkInternetConnection(ZalleLixApplication.instance)
            .subscribe { isInternetOn ->
                if (isInternetOn) {
                    // doFinally runs after both success and error, so the progress indicator is
                    // hidden even when the error branch below shows a message.
                    RestWebCaller.getFAQDetails().applySchedulers()
                        .doOnSubscribe { onShowProgress() }
                        .doFinally { onHideProgress() }
                        .subscribe(
                            {
                                // The response is copied into a mutable list because the view
                                // contract takes MutableList; if no view is attached the result is
                                // dropped silently, unlike the error branches.
                                mvpView?.onFAQListReceived(it.toMutableList())
                            },
                            { throwable ->
                                Timber.e(throwable)
                                // UnknownHostException and SocketTimeoutException map to fixed
                                // localized strings, while API and all other errors show the
                                // throwable's own message, which may be null.
                                when (throwable) {
                                    is UnknownHostException -> {
                                        // mvpView is read into a local so the null check and the
                                        // call use the same reference.
                                        val view = mvpView
                                        if (view != null) {
                                            view.showError(
                                                null,
                                                ZalleLixApplication.instance.getString(
                                                    R.string.error_no_internet_connection
                                                )
                                            )
                                        } else {
                                            ExceptionManager.mvpNull()
                                        }
                                    }
                                    is SocketTimeoutException -> {
                                        val view = mvpView
                                        if (view != null) {
                                            view.showError(
                                                null,
                                                ZalleLixApplication.instance.getString(
                                                    R.string.error_timeout
                                                )
                                            )
                                        } else {
                                            ExceptionManager.mvpNull()
                                        }
                                    }
                                    is ExceptionManager.ApiException -> {
                                        val view = mvpView
                                        if (view != null) {
                                            view.showError(null, throwable.message)
                                        } else {
                                            ExceptionManager.mvpNull()
                                        }
                                    }
                                    else -> {
                                        val view = mvpView
                                        if (view != null) {
                                            view.showError(null, throwable.message)
                                        } else {
                                            ExceptionManager.mvpNull()
                                        }
                                    }
                                }
                            }
                        )
                } else {
                    // No request is made offline; the retry listener re-enters getFaqList, and if
                    // no view is attached nothing is shown.
                    mvpView?.showNetworkError(null, R.string.base_info_error,
                        R.string.error_no_internet_connection,
                        object : NetworkListener {
                            override fun onRetry() {
                                getFaqList()
                            }
                        })
                }
            }
    }

}
