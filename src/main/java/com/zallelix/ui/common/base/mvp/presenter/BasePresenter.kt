/*
 * The contract every presenter keeps with its screen. attachView and detachView bound the time
 * during which mvpView is non-null, and BasePresenterImpl forwards the progress and unauthorized
 * calls to that view.
 */
package com.zallelix.ui.common.base.mvp.presenter

import com.zallelix.ui.common.base.mvp.view.BaseView

/**
 * Presenter of an MVP screen. It talks to its screen through [mvpView], which is only set while
 * the screen is attached.
 */
interface BasePresenter<V : BaseView> {

    /**
     * The attached screen, or null while none is attached (before attach or after the screen is
     * destroyed), so results arriving late are dropped.
     */
    val mvpView: V?

    fun attachView(view: V)

    /**
     * BaseActivity calls this from onDestroy; after it, mvpView must be null.
     */
    fun detachView()

    /**
     * Show the progress indicator on the attached screen.
     */
    fun onShowProgress()

    /**
     * Hide the progress indicator on the attached screen.
     */
    fun onHideProgress()

    /**
     * The server refused the user; [message] says why.
     */
    fun onUserUnauthorized(message: String)
}
