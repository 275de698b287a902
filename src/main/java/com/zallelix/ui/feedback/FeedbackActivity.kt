/*
 * Collects a name, email and comment and sends them as feedback through FeedbackPresenter, which
 * validates them and posts them to the server. The activity registers itself as the TextWatcher on
 * all three fields, so afterTextChanged recomputes isSendButtonEnable after every edit. The send
 * click handler reads that flag before calling the presenter. The presenter answers in one of two
 * ways: showError with a tag, which moves focus to the offending field, or feedbackSubmitted,
 * which shows a success dialog and then closes the screen.
 */
package com.zallelix.ui.feedback

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxTextWatcher
import com.solralio.utils.rx.RxViewsClick
import com.zallelix.R
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView

import kotlinx.android.synthetic.main.activity_feedback.*

@SuppressLint("CheckResult")
class FeedbackActivity : AppBaseActivity<FeedbackPresenter, FeedbackView>(), FeedbackView, TextWatcher {

    // True only while all three fields are non-empty. Only afterTextChanged sets it and only the
    // send click handler reads it, so a tap on send before any typing does nothing.
    private var isSendButtonEnable: Boolean = false

    companion object {
        /**
         * Entry point for opening this screen: returns the builder that Router.activity makes for
         * this class.
         */
        fun route(): ActivityBuilder<*> {
            return Router.activity(FeedbackActivity::class.java)
        }
    }

    override fun onInflateLayout(): Int = R.layout.activity_feedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory always builds a new FeedbackPresenter. The unchecked cast holds because the
        // only get call asks for FeedbackPresenter::class.java.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                return FeedbackPresenter() as T
            }
        }).get(FeedbackPresenter::class.java), true)
        // The limit is counted in characters. For example, 30 typed characters shows 370.
        val maxCharacterLimit = 400
        // Before any typing, the counter shows the full limit.
        tvCharacterCount_feedback.text = getString(R.string.lbl_tvCharacterCount_feedback, maxCharacterLimit.toString())
        RxTextWatcher.create(edtComment_feedback).subscribe {
            // Recomputed on every emission from the comment field as limit minus current length,
            // so deleting text raises the number again.
            tvCharacterCount_feedback.text = getString(R.string.lbl_tvCharacterCount_feedback, (maxCharacterLimit - it.length).toString())
        }
        // One shared listener for all three fields, so an edit in any of them re-evaluates the
        // send state.
        edtComment_feedback.addTextChangedListener(this)
        edtName_feedback.addTextChangedListener(this)
        edtEmail_feedback.addTextChangedListener(this)

        tvTitle.text = "Feedback"
        // A single subscription covers both the back arrow and the send button, and dispatches on
        // the clicked view's id.
        RxViewsClick.create(arrayOf(ivBack_toolbar, btnSend_feedback)).subscribe {
            when (it.id) {
                R.id.ivBack_toolbar -> finish()
                // This checks only that the fields are non-empty. The presenter still validates
                // again, including the email format.
                R.id.btnSend_feedback -> if (isSendButtonEnable)
                    presenter?.sendFeedback(edtName_feedback.text.toString(), edtEmail_feedback.text.toString(), edtComment_feedback.text.toString())
            }
        }
    }

    // Ignores s and rereads all three fields, so it does not matter which one changed. For
    // example, name "A", email "" and comment "hi" leaves the disabled colours and false. Filling
    // in the email flips both.
    override fun afterTextChanged(s: Editable?) {
        if (edtName_feedback.text.toString().isNotEmpty() && edtComment_feedback.text.toString().isNotEmpty()
                && edtEmail_feedback.text.toString().isNotEmpty()) {
            isSendButtonEnable = true
            btnSend_feedback.setTextColor(resources.getColor(android.R.color.white))
            btnSend_feedback.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_send_bg))
        } else {
            isSendButtonEnable = false
            btnSend_feedback.setTextColor(resources.getColor(R.color.colorAccent))
            btnSend_feedback.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_disable_send_bg))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // The tags match the strings the presenter passes to its validation helpers, and both "email"
    // and "invalid_email" focus the email field. A null or unknown tag, as sent for network
    // errors, moves no focus. In every case the base class then handles the error.
    override fun showError(tag: Any?, error: String?) {
        if (tag == "name") {
            edtName_feedback.requestFocus()
        } else
            if (tag == "email") {
                edtEmail_feedback.requestFocus()
            } else
                if (tag == "invalid_email") {
                    edtEmail_feedback.requestFocus()
                } else
                    if (tag == "comment") {
                        edtComment_feedback.requestFocus()
                    }
        super.showError(tag, error)
    }

    // Called by the presenter on success. The message is "" when the response had none. The
    // positive button dismisses the dialog and then finishes the activity.
    override fun feedbackSubmitted(message: String) {
        val messageDialog = dialogProvider?.showMessage(this, R.string.base_info_success, message)
        messageDialog!!.showPositiveButton("", View.OnClickListener {
            messageDialog.dismiss()
            finish()
        })
    }
}
