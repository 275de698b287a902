/*
 * Shows the terms and conditions and the privacy policy as HTML taken from
 * ZalleLixApplication.appLoad, each in its own expandable section. Clicks on five views are merged
 * into one stream and dispatched by view id. The toolbar back icon finishes the activity, and a
 * section's title and its arrow both toggle that section. Each toggle reads the layout's current
 * state, so the arrow and the section stay in step.
 */
package com.zallelix.ui.legal

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewsClick
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.view.BaseView
import kotlinx.android.synthetic.main.activity_legal.*

@SuppressLint("CheckResult")
class LegalActivity : AppBaseActivity<BasePresenter<BaseView>, BaseView>() {

    companion object {
        /**
         * Returns a Router builder for this activity, which callers then start.
         */
        fun route(): ActivityBuilder<*> {

            return Router.activity(LegalActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tvTitle.text = "Legal"


        // getAppLoad() may be null. The sections are then empty, as Html.fromHtml takes no null.
        // LinkMovementMethod makes links in the parsed text clickable.
        tvTermsAndConditionDetails.text = (Html.fromHtml(ZalleLixApplication.appLoad?.termsAndConditions ?: ""))
        tvTermsAndConditionDetails.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacyPolicyDetails.text = (Html.fromHtml(ZalleLixApplication.appLoad?.privacyPolicy ?: ""))
        tvPrivacyPolicyDetails.movementMethod = LinkMovementMethod.getInstance()

        RxViewsClick.create(ivBack_toolbar, tvTermsAndCondition, tvPrivacyPolicy, ivArrow, ivPrivacyPolicyArrow).subscribe {
            when (it.id) {
                R.id.ivBack_toolbar -> {
                    finish()
                }
                // The arrow and the title share one handler, so tapping either one toggles the
                // terms section.
                R.id.ivArrow -> manageTermsAndConditionSection()
                R.id.ivPrivacyPolicyArrow -> managePrivacyPolicySection()
                R.id.tvTermsAndCondition -> manageTermsAndConditionSection()
                R.id.tvPrivacyPolicy -> managePrivacyPolicySection()
            }
        }
    }

    private fun manageTermsAndConditionSection() {
        // The expanded state is read from the layout itself, so no separate flag can drift from
        // it. A rotationX of 180 flips the arrow when opening, and 0 restores it when closing.
        if (expandable_layout.isExpanded()) {
            ivArrow.animate().apply {
                rotationX(0f)
            }.start()
            expandable_layout.collapse()
        } else {
            ivArrow.animate().apply {
                rotationX(180f)
            }.start()
            expandable_layout.expand()
        }
    }

    // Same toggle as the terms section, applied to the privacy policy layout and its arrow.
    private fun managePrivacyPolicySection() {
        if (expandable_layout_PrivacyPolicy.isExpanded()) {
            ivPrivacyPolicyArrow.animate().apply {
                rotationX(0f)
            }.start()
            expandable_layout_PrivacyPolicy.collapse()
        } else {
            ivPrivacyPolicyArrow.animate().apply {
                rotationX(180f)
            }.start()
            expandable_layout_PrivacyPolicy.expand()
        }
    }

    // Layout resource handed to the base activity.
    override fun onInflateLayout() = R.layout.activity_legal

}
