/*
 * Asks for fine and coarse location and sends the user to HomeActivity by one of three paths, each
 * followed by finishAffinity. If both permissions are granted it routes home with true, and "Maybe
 * later" routes home with false. A result from the search screen routes home with the chosen
 * SearchItem, or with true when no item comes back. The location icon shows whether both
 * permissions are already held.
 */
package com.zallelix.ui.selectLocation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewsClick
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.common.widgets.fonts.FontEditText
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.home.HomeActivity
import com.zallelix.ui.search.SearchActivity
import com.zallelix.util.Constants
import com.tbruyelle.rxpermissions2.RxPermissions

@SuppressLint("CheckResult")
class SelectLocationActivity : AppBaseActivity<SelectLocationPresenter, SelectLocationView>() {

    private lateinit var permission: RxPermissions

    override fun onInflateLayout() = R.layout.activity_select_location

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory ignores modelClass and returns a SelectLocationPresenter, cast unchecked to
        // T; the provider is queried with that same class.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                return SelectLocationPresenter() as T
            }

        })[SelectLocationPresenter::class.java], true)

        permission = RxPermissions(this)

        // The normal icon appears only when both fine and coarse location are granted; if either
        // one is missing, the denied icon is shown.
        if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location))
            } else {
                findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
            }
        } else {
            findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
        }

        // Requests both permissions as soon as the screen opens; if both end up granted, the
        // screen moves straight to home.
        checkPermissions()


        RxViewsClick.create(
                findViewById<FontTextView>(R.id.tvMaybeLater_selectLocation),
                findViewById<FontEditText>(R.id.edtLocation_selectLocation),
                findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation)
        ).subscribe {
            when (it.id) {
                R.id.tvMaybeLater_selectLocation -> {
                    HomeActivity.route(false).start(this)
                    // Closes this activity and the ones below it that share its affinity, after
                    // the home screen has been started.
                    finishAffinity()
                }
                R.id.edtLocation_selectLocation -> {
                    // The request code must match the code handled in onActivityResult.
                    SearchActivity.route()
                            .returnResult(Constants.SEARCH_ACTIVITY_RESULT_CODE)
                            .start(this)
                }
                R.id.ivCurrentLocation_selectLocation -> {

                    // Asks again; a grant then reaches home through the same callback used on
                    // opening.
                    checkPermissions()

                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result that is not OK stops here, and super is not called.
        if (resultCode != Activity.RESULT_OK)
            return

        when (requestCode) {

            Constants.SEARCH_ACTIVITY_RESULT_CODE -> {
                // The search screen must return an Intent, because the !! throws if data is null.
                // An item under the "data" key routes home with that item; otherwise home opens
                // with true.
                if (data!!.hasExtra("data")) {
                    val searchItem = data.getParcelableExtra<SearchItem>("data")
                    HomeActivity.route(searchItem!!).start(this)
                } else
                    HomeActivity.route(true).start(this)

                finishAffinity()
            }
            else -> return
        }
        // Reached only for an OK result carrying the search request code; any other code returns
        // in the else branch first.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun checkPermissions() {
        permission.requestEachCombined(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
                .subscribe {
                    // Each emission checks both permissions again; a partial or refused grant
                    // leaves the user on this screen.
                    if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        HomeActivity.route(true).start(this)
                        finishAffinity()
                    }
                }
    }


    companion object {
        /**
         * Returns a Router builder that starts this activity.
         */
        fun route(): ActivityBuilder<*> = Router.activity(SelectLocationActivity::class.java)
    }

}
