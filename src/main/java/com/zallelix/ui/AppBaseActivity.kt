package com.zallelix.ui

import android.os.Bundle
import android.view.MenuItem

import com.zallelix.ui.common.base.dialog.DialogProvider
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.activity.BaseActivity
import com.zallelix.ui.common.base.mvp.presentation.Presentation
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.view.BaseView

/**
 * Routes BaseView feedback calls to DialogProvider; the tag arguments are ignored.
 */
open class AppBaseActivity<P : BasePresenter<V>?, V : BaseView> : BaseActivity<P, V>() {

    var dialogProvider: DialogProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Until this runs, every dialogProvider call below does nothing.
        dialogProvider = DialogProvider()
    }

    /**
     *  It's used to consume items click from menu at top in toolbar.
     *
     * @param item It's an instance of MenuItem which particular menu item was selected by the user.
     *
     * @return true, if the home item was clicked by the user, else the result of the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar home button behaves like back and is reported as consumed.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onInflateLayout(): Int = -1

    override fun showError(tag: Any?, title: Int, error: String) {
        dialogProvider?.showError(this, title, error)
    }

    override fun showError(tag: Any?, error: String?) {
        dialogProvider?.showError(this, error)
    }

    override fun showSuccess(tag: Any?, title: Int, error: String) {
        dialogProvider?.showMessage(this, title, error)
    }

    override fun showSuccess(tag: Any?, error: String?) {
        dialogProvider?.showMessage(this, error)
    }

    override fun showProgress(tag: Any?) {
        dialogProvider?.showProgress(this)
    }

    override fun hideProgress(tag: Any?) {
        dialogProvider?.dismissProgress()
    }

    override fun getViewPresentation(): Presentation = this

    override fun showUnAuthorized(message: String) {
        // Nothing happens if the presenter is null.
        presenter?.onUserUnauthorized(message)
    }

    override fun showNetworkError(tag: Any?, title: Int, description: Int, networkListener: NetworkListener?) {
        // A null networkListener is passed on as is.
        dialogProvider?.showRetryDialog(this, title, description, networkListener)
    }
}
