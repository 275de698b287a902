/*
 * First screen, where the user picks how to start. If fine and coarse location are both already
 * granted, it opens HomeActivity with true and finishes the whole task. Otherwise the user can
 * open ApoDetailWithoutMap, or ask to find a location, which requests both permissions and shows
 * OnBoardingDialogFragment. Taps in that dialog return through onViewClicked. A search started
 * from the dialog comes back through onActivityResult, which opens HomeActivity with the chosen
 * SearchItem or with true.
 */
package com.zallelix.ui.onboard

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewsClick
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.apoDetails.ApoDetailWithoutMap
import com.zallelix.ui.home.HomeActivity
import com.zallelix.ui.search.SearchActivity
import com.zallelix.util.Constants
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_on_board.*

@SuppressLint("CheckResult")
class OnBoardActivity : AppCompatActivity(), OnBoardingDialogFragment.OnBoardingDialogListener {

    companion object {
        fun route(): ActivityBuilder<*> {

            return Router.activity(OnBoardActivity::class.java)
        }
    }

    // Set in onCreate before any use, and bound to this activity for permission requests and
    // checks.
    private lateinit var permission: RxPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_board)
        permission = RxPermissions(this@OnBoardActivity)
        // Both permissions must be granted. If either one is missing, the onboarding buttons stay
        // in use.
        if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {

                HomeActivity.route(true)
                        .start(this)
                finishAffinity()

            }
        }


        RxViewsClick.create(btnSeeMenu_onBoarding, btnFindLocation_onBoarding).subscribe {
            when (it.id) {
                R.id.btnSeeMenu_onBoarding -> {
                    ApoDetailWithoutMap.route().start(this)
                }
                R.id.btnFindLocation_onBoarding -> {

                    // Starts the permission request while the dialog is being shown. Granting both
                    // permissions moves on to home.
                    checkPermissions(true)
                    val dialog = OnBoardingDialogFragment()
                    // showNow creates the dialog at once, so its window takes the settings below.
                    dialog.showNow(supportFragmentManager, OnBoardingDialogFragment::class.java.simpleName)

                    // A dim amount of 0 leaves the screen behind the dialog undimmed. The next
                    // line writes the changed attributes back to the window so that they take
                    // effect.
                    dialog.dialog?.window?.attributes?.dimAmount = 0f
                    dialog.dialog?.window?.attributes = dialog.dialog?.window?.attributes
                    dialog.dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)

                }
            }
        }

    }

    override fun onViewClicked(dialog: DialogFragment, view: View, argument: Bundle?) {
        when (view.id) {
            // Declining opens home with false instead of true.
            R.id.tvMaybeLater_selectLocation_dialog -> {
                dialog.dismiss()
                HomeActivity.route(false)
                        .start(this)
                finishAffinity()
            }
            R.id.edtLocation_selectLocation_dialog -> {
                dialog.dismiss()
                // The search result comes back to onActivityResult under Constants.SEARCH_ACTIVITY_RESULT_CODE.
                SearchActivity.route()
                        .returnResult(Constants.SEARCH_ACTIVITY_RESULT_CODE)
                        .start(this@OnBoardActivity)
            }
            // Requests the permissions again. If they are granted, it leaves for home in the same
            // way as from the button.
            R.id.ivCurrentLocation_selectLocation_dialog -> checkPermissions(true)
        }
    }

    private fun checkPermissions(goToMainScreen: Boolean) {

        // The emitted result is not read. The subscriber checks both permissions again, so it goes
        // home only when both are granted.
        permission.requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe {
                    if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            // With false, nothing happens after the request. Every call in this
                            // class passes true.
                            if (goToMainScreen) {
                                HomeActivity.route(true)
                                        .start(this)
                                finishAffinity()
                            }

                        }
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // result of the search screen started from the dialog
                Constants.SEARCH_ACTIVITY_RESULT_CODE -> {
                    // A successful search result must carry an Intent, and a null one throws.
                    if (data == null) throw NullPointerException()

                    // With a data extra, the SearchItem inside it must be non-null and is passed
                    // to home. Without the extra, home opens with true, as it does after location
                    // is granted.
                    if (data.hasExtra("data")) {
                        var searchItem = data.getParcelableExtra("data") as SearchItem?
                        if (searchItem == null) throw NullPointerException()
                        HomeActivity.route(searchItem)
                                .start(this)
                    } else {
                        HomeActivity.route(true)
                                .start(this)
                    }

                    // In either case the onboarding task is finished, so pressing back does not
                    // return here.
                    finishAffinity()
                    // super is reached only for the search request code with RESULT_OK.
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }

    }

}
