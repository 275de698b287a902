/*
 * Entry screen that checks app status and the server's app data before moving on. onCreate
 * attaches a SplashPresenter and calls getAppStatus. appGranted either shows an error and closes,
 * or requests the load info with the installed version code. onAppLoadReceived either prompts for
 * an update or saves the API version and continues. startNextScreen opens onboarding and closes
 * the activities behind it.
 */
package com.zallelix.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View

import com.zallelix.R
import com.zallelix.data.entity.AppLoadItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.onboard.OnBoardActivity
import com.zallelix.util.CommonUtils
import com.zallelix.util.rx.RxSharedPreferences
import com.tbruyelle.rxpermissions2.RxPermissions

class SplashActivity : AppBaseActivity<SplashPresenter, SplashView>(), SplashView {

    private lateinit var permission: RxPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SplashPresenter() as T
            }
        })
                .get(SplashPresenter::class.java), true)

        permission = RxPermissions(this)

        presenter?.getAppStatus()
    }

    override fun onAppLoadReceived(appLoad: AppLoadItem) {

        // An update is offered only when the remote version is strictly higher: 12 against an
        // installed 10 shows the dialog, while 10 against 10 goes straight on.
        if (appLoad.androidVersion.toLong() > CommonUtils.getVersionCode(this)) {

            val builder = AlertDialog.Builder(this)
            // The dialog cannot be cancelled, so a forced update, which has no cancel button,
            // leaves the update action as the only way out.
            builder.setCancelable(false)
            builder.setTitle(R.string.update_available)
            builder.setMessage(R.string.app_update_message)
            builder.setPositiveButton(R.string.update) { dialog, _ ->
                dialog?.dismiss()
                // An optional update starts the next screen first, so that it stays behind the
                // opened URL for a user who comes back without updating; a forced one does not.
                if (!appLoad.forceUpdate) startNextScreen()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.getAppURL(this))))
            }
            if (!appLoad.forceUpdate) {
                builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                    startNextScreen()
                }
            }

            val alert = builder.create()
            alert.show()


        } else {

            // blockingAwait waits for the write to finish, so the API version is saved before the
            // next screen starts.
            RxSharedPreferences.putValue("api_version", appLoad.apiVersion).blockingAwait()

            startNextScreen()
        }
    }

    private fun startNextScreen() {

        OnBoardActivity.route().start(this)

        // finishAffinity removes this activity and those below it, so pressing back from
        // onboarding does not return here.
        finishAffinity()

    }

    override fun appGranted(status: Int) {

        if (status == 0) {

            // A status of 0 shows an error dialog whose button closes the splash; dialogProvider
            // must be set by then, or the !! throws.
            val messageDialog = dialogProvider!!
                    .showMessage(this, R.string.base_info_error, getString(R.string.error_something_wrong))
            messageDialog.showPositiveButton("", View.OnClickListener {
                messageDialog.dismiss()
                finish()
            })

        } else {

            // Any other status requests the load info, passing the installed version code used
            // later in the update check.
            presenter?.getAppLoadInfo(CommonUtils.getVersionCode(this))
        }
    }
}
