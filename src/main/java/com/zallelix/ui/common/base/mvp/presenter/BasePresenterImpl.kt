/*
 * Stores the attached view in one field that mvpView reads. Every forwarding call uses view?., so
 * calls made while detached do nothing.
 */
package com.zallelix.ui.common.base.mvp.presenter

import com.zallelix.ui.common.base.mvp.view.BaseView

/**
 * Keeps the attached screen and forwards progress and unauthorized calls to it.
 */
abstract class BasePresenterImpl<V : BaseView> : BasePresenter<V> {

    private var view: V? = null

    override val mvpView: V?
        get() = view

    override fun attachView(view: V) {
        this.view = view
    }

    /**
     * attachView may be called again after this to attach another view.
     */
    override fun detachView() {
        view = null
    }

    override fun onShowProgress() {
        view?.showProgress()
    }

    override fun onHideProgress() {
        view?.hideProgress()
    }

    /**
     * Shows [message] as an error on the attached screen.
     */
    override fun onUserUnauthorized(message: String) {
        view?.showError(null, message)
    }
}
