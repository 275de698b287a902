/*
 * Defines the callbacks SplashPresenter uses to return the splash results.
 */
package com.zallelix.ui.splash

import android.content.pm.PackageManager
import com.zallelix.data.entity.AppLoadItem
import com.zallelix.ui.common.base.mvp.view.BaseView

interface SplashView : BaseView {
    /**
     * Implementations may throw NameNotFoundException while handling the status.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun appGranted(status: Int)

    @Throws(PackageManager.NameNotFoundException::class)
    fun onAppLoadReceived(appLoad: AppLoadItem)
}
