/*
 * Shows the app's social links as tappable text without underlines, built from
 * ZalleLixApplication.appLoad. onCreate attaches a SocialPresenter, fills each link TextView with
 * an HTML anchor parsed by Html.fromHtml, and wires the toolbar back icon to finish. It then calls
 * removeUnderlines, which must run after the texts are set because it rewrites the URLSpans that
 * fromHtml produced.
 */
package com.zallelix.ui.social

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewClick
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.util.URLSpanNoUnderline

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_social.*

@SuppressLint("CheckResult")
class SocialActivity : AppBaseActivity<SocialPresenter, SocialView>(), SocialView {

    companion object {
        /**
         * Returns the Router builder for SocialActivity, so callers can open this screen without
         * naming the class.
         */
        fun route(): ActivityBuilder<*> {
            return Router.activity(SocialActivity::class.java)
        }
    }

    override fun onInflateLayout(): Int {
        return R.layout.activity_social
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory ignores modelClass and always creates a new SocialPresenter; the unchecked
        // cast holds because get asks for SocialPresenter::class.java.
        setPresenter(PresentersProvider
                .of(this, object : PresenterProvider.Factory {
                    override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return SocialPresenter() as T
                    }
                })
                .get(SocialPresenter::class.java), true)

        tvWebsiteLink.text = Html.fromHtml("<a style=\"text-decoration: none\" href=\"" + ZalleLixApplication.appLoad?.website + "\">" + ZalleLixApplication.appLoad?.website + "</a>")
        // The Instagram and Twitter anchors show the link, a line break, then the tag, all inside
        // one anchor, so both lines open the same href.
        tvInstagramLink.text = Html.fromHtml("<a style=\"text-decoration: none\" href=\"" + ZalleLixApplication.appLoad?.instagram + "\">" + ZalleLixApplication.appLoad?.instagram + "<br>"+ ZalleLixApplication.appLoad?.instagramTag +"</a>")
        tvTwitterLink.text = Html.fromHtml("<a style=\"text-decoration: none\" href=\"" + ZalleLixApplication.appLoad?.twitter + "\">" + ZalleLixApplication.appLoad?.twitter + "<br>"+ ZalleLixApplication.appLoad?.twitterTag +"</a>")
        tvLinkedInLink.text = Html.fromHtml("<a style=\"text-decoration: none\" href=\"" + ZalleLixApplication.appLoad?.linkedin + "\">" + ZalleLixApplication.appLoad?.linkedin + "</a>")
        tvFacebookLink.text = Html.fromHtml("<a style=\"text-decoration: none\" href=\"" + ZalleLixApplication.appLoad?.facebook + "\">" + ZalleLixApplication.appLoad?.facebook + "</a>")
        tvTitle.text = "Social"

        //BackButton
        RxViewClick.create(ivBack_toolbar)
                .subscribe(Consumer<View> {
                    // Each click on the toolbar back icon closes this screen.
                    finish()
                })

        removeUnderlines()
    }

    // For each link TextView, swaps in spans without underlines and then sets LinkMovementMethod;
    // without the movement method the links would show but not respond to taps.
    fun removeUnderlines() {
        stripUnderlines(tvWebsiteLink)
        tvWebsiteLink.setMovementMethod(LinkMovementMethod.getInstance())

        stripUnderlines(tvInstagramLink)
        tvInstagramLink.setMovementMethod(LinkMovementMethod.getInstance())

        stripUnderlines(tvLinkedInLink)
        tvLinkedInLink.setMovementMethod(LinkMovementMethod.getInstance())

        stripUnderlines(tvTwitterLink)
        tvTwitterLink.setMovementMethod(LinkMovementMethod.getInstance())

        stripUnderlines(tvFacebookLink)
        tvFacebookLink.setMovementMethod(LinkMovementMethod.getInstance())
    }

    private fun stripUnderlines(textView: TextView) {
        // Copies the current text into a SpannableString so spans can be removed and added; the
        // text must already hold the fromHtml result, or no URLSpan is found.
        val spannable = SpannableString(textView.text)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)

        for (span in spans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)

            spannable.removeSpan(span)
            // The replacement keeps the removed span's url and its exact start and end, with no
            // flags; text without links comes back unchanged.
            spannable.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }

        textView.text = spannable
    }

}
