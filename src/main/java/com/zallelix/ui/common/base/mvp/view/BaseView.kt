/*
 * The feedback calls presenters make on their screen, shown mostly as dialogs on
 * getViewPresentation. The default tags are set here, and Kotlin forbids overrides from restating
 * them, so every implementation keeps these defaults. showError(null, message) resolves to the
 * String? overload, which is the one BasePresenterImpl uses.
 */
package com.zallelix.ui.common.base.mvp.view

import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presentation.Presentation

/**
 * Feedback every MVP screen can show. The [tag] tells the screen which request or field a call
 * belongs to; screens that have one place to show feedback ignore it.
 */
interface BaseView {

    /**
     * Show [error] under the [title] string resource.
     */
    fun showError(tag: Any? = null, title: Int, error: String)

    /**
     * Show [error] under the default error title.
     */
    fun showError(tag: Any? = null, error: String?)

    /**
     * Show the success text [error] under the [title] string resource.
     */
    fun showSuccess(tag: Any? = null, title: Int, error: String)

    /**
     * Show the success text [error] under the default success title.
     */
    fun showSuccess(tag: Any? = null, error: String?)

    /**
     * Paired with hideProgress under the same tag; BasePresenterImpl calls both with no tag.
     */
    fun showProgress(tag: Any? = null)

    fun hideProgress(tag: Any? = null)

    /**
     * The screen dialogs are shown on.
     */
    fun getViewPresentation(): Presentation

    /**
     * The server refused the user; [message] says why.
     */
    fun showUnAuthorized(message: String)

    /**
     * Show a failed load with [title] and [description] string resources and a retry action that
     * calls [networkListener].
     */
    fun showNetworkError(tag: Any?, title: Int, description: Int, networkListener: NetworkListener?)
}
