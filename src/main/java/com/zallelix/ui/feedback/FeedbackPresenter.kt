/*
 * Validates the feedback fields, checks connectivity and posts a FeedbackRequest through
 * RestWebCaller, reporting the outcome to the attached FeedbackView. The progress indicator is
 * shown on subscribe and hidden in doFinally, so it is cleared on success and on error alike.
 * Failures are turned into user-facing strings. When offline, the view gets a retry listener that
 * reruns the whole method.
 */
package com.zallelix.ui.feedback

import android.annotation.SuppressLint

import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.exceptions.ExceptionManager
import com.zallelix.data.model.request.FeedbackRequest
import com.zallelix.data.model.response.ResultResponse
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presenter.BasePresenterImpl
import com.zallelix.util.CommonUtils
import com.zallelix.util.extensions.applySchedulers
import com.zallelix.util.extensions.isEmptyField
import com.zallelix.util.extensions.isWrongEmail
import com.zallelix.util.rest.RestWebCaller

import io.reactivex.functions.Consumer

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import timber.log.Timber

@SuppressLint("CheckResult")
class FeedbackPresenter : BasePresenterImpl<FeedbackView>() {

    fun sendFeedback(name: String, email: String, comment: String) {
        // Checks run in this order: name empty, email empty, email format, comment empty. The
        // first helper that returns true short-circuits the chain, so later fields are not checked
        // and nothing is sent.
        if (!isEmptyField(this, name, "name", R.string.error_empty_name)
                && !isEmptyField(this, email, "email", R.string.error_email_empty)
                && !isWrongEmail(this, email, "invalid_email", R.string.error_invalid_email)
                && !isEmptyField(this, comment, "comment", R.string.error_comment_empty)) {
            // Connectivity is tested with the application instance, not the view, so the check
            // does not depend on a view being attached.
            CommonUtils.checkInternetConnection(ZalleLixApplication.instance).subscribe(Consumer { isInternetOn ->
                if (isInternetOn) {
                    val feedback = FeedbackRequest(name, email, comment)
                    RestWebCaller.giveFeedback(feedback).applySchedulers()
                            .doOnSubscribe { onShowProgress() }
                            .doFinally { onHideProgress() }
                            .subscribe(Consumer<ResultResponse<Any>> {
                                // A null server message becomes "".
                                mvpView?.feedbackSubmitted(it.message ?: "")
                            },
                                    Consumer {
                                        Timber.e(it)
                                        // An unknown host maps to the no-internet text and a
                                        // timeout to the timeout text. API and all other errors
                                        // pass on their own message. Every branch uses a null tag,
                                        // so no field gets focus. If no view is attached,
                                        // ExceptionManager.mvpNull runs instead.
                                        when (it) {
                                            is UnknownHostException -> mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_no_internet_connection))
                                                    ?: ExceptionManager.mvpNull()
                                            is SocketTimeoutException -> mvpView?.showError(null, ZalleLixApplication.instance.getString(R.string.error_timeout))
                                                    ?: ExceptionManager.mvpNull()
                                            is ExceptionManager.ApiException -> mvpView?.showError(null, it.message) ?: ExceptionManager.mvpNull()
                                        else -> mvpView?.showError(null, it.message) ?: ExceptionManager.mvpNull()
                                    }
                    })
        } else {
                // Retry reuses the captured name, email and comment, so validation and the
                // connectivity check run again in full.
                mvpView?.showNetworkError(null, R.string.base_info_error, R.string.error_no_internet_connection, object : NetworkListener {
                    override fun onRetry() {
                        sendFeedback(name, email, comment)
                    }
                })
            }
        })
        }
    }


}
