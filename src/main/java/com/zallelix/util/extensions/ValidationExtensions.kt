/*
 * Form checks for presenters. Each one reports a failed field to the attached view and returns
 * true on failure, so a caller can stop at the first bad field.
 */
package com.zallelix.util.extensions

import android.util.Patterns
import com.zallelix.application.ZalleLixApplication
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter

/**
 * True when [value] is empty or blank, after showing [messageRes] with [tag] on [presenter]'s view.
 */
fun isEmptyField(presenter: BasePresenter<*>, value: String?, tag: Any?, messageRes: Int): Boolean {
    if (!value.isNullOrBlank()) {
        return false
    }
    // With no view attached nothing is shown, but the field still counts as empty.
    presenter.mvpView?.showError(tag, ZalleLixApplication.instance.getString(messageRes))
    return true
}

/**
 * True when [email] is not an e-mail address, after showing [messageRes] with [tag] on
 * [presenter]'s view.
 */
fun isWrongEmail(presenter: BasePresenter<*>, email: String?, tag: Any?, messageRes: Int): Boolean {
    // A null email counts as wrong. The match uses the platform's own e-mail address pattern.
    if (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        return false
    }
    presenter.mvpView?.showError(tag, ZalleLixApplication.instance.getString(messageRes))
    return true
}
