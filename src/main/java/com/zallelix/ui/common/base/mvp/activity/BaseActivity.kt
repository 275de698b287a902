/*
 * Base of the app's MVP activities. The activity is its own view (BaseView) and its own dialog
 * host (Presentation), and it inflates the layout its subclass names. It also ties the presenter's
 * view to the activity's life: setPresenter may attach the view at any time, and onDestroy always
 * detaches it.
 */
package com.zallelix.ui.common.base.mvp.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.zallelix.ui.common.base.mvp.presentation.Presentation
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.view.BaseView

/**
 * MVP screen: sets its layout, and is the view of its presenter from [setPresenter] until it is
 * destroyed.
 */
abstract class BaseActivity<P : BasePresenter<V>?, V : BaseView> : AppCompatActivity(), BaseView, Presentation {

    /**
     * The screen's presenter, null until [setPresenter] is called.
     */
    var presenter: P? = null
        /**
         * Only setPresenter writes this field.
         */
        private set

    override val presentationContext: Context
        get() = this

    /**
     * The layout to show, or -1 for a screen without one.
     */
    protected abstract fun onInflateLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asked once per creation, after super.onCreate, so a recreated activity inflates its
        // layout again.
        val layout = onInflateLayout()
        if (layout != -1) {
            setContentView(layout)
        }
    }

    /**
     * Sets the screen's [presenter]; with [attachView] the presenter gets this screen as its view
     * at once, otherwise the caller attaches it.
     */
    fun setPresenter(presenter: P?, attachView: Boolean) {
        this.presenter = presenter
        if (attachView) {
            // The cast is unchecked. The subclass must itself implement V, or the presenter fails
            // later, when it calls a method specific to V.
            @Suppress("UNCHECKED_CAST")
            presenter?.attachView(this as V)
        }
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy drops the presenter's reference to the activity.
        // Results that arrive later then find no view instead of a destroyed activity.
        presenter?.detachView()
        super.onDestroy()
    }

    fun visible(view: View) = view.visible()

    fun gone(view: View) = view.gone()
}
