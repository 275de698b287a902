/*
 * A global registry of presenter maps keyed by activity instance. Each call to of wraps that
 * activity's map in a new PresenterProvider.
 */
package com.zallelix.ui.common.base.mvp.presenter.lifecycle

import android.app.Activity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import java.util.WeakHashMap

/**
 * Keeps the presenters of each activity instance. The activity is held weakly, so its presenters
 * go with it once it is destroyed (BaseActivity detaches them then).
 */
object PresentersProvider {

    /**
     * Activity keeps Object's identity equality, so a recreated activity is a new key with an
     * empty map.
     */
    private val presenters = WeakHashMap<Activity, MutableMap<Class<*>, BasePresenter<*>>>()

    /**
     * A provider of [activity]'s presenters; missing ones are made by [factory].
     */
    fun of(activity: Activity, factory: PresenterProvider.Factory): PresenterProvider =
        PresenterProvider(presenters.getOrPut(activity) { HashMap() }, factory)
}
