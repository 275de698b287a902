/*
 * Builds AlertDialogs on the context a Presentation supplies. The error and message variants all
 * end in showMessage and differ only in their default title string. showMessage shows the dialog
 * before wrapping it, which MessageDialog needs because an AlertDialog's buttons exist only once
 * it is shown. Only the progress dialog is kept, so that dismissProgress can close it later;
 * message and retry dialogs are left to their own buttons.
 */
package com.zallelix.ui.common.base.dialog

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ProgressBar
import com.zallelix.R
import com.zallelix.ui.common.base.listeners.NetworkListener
import com.zallelix.ui.common.base.mvp.presentation.Presentation

/**
 * Shows the message, retry and progress dialogs of one screen. Message dialogs can't be cancelled:
 * they close from their button.
 */
class DialogProvider {

    /**
     * The progress dialog showing now, or null when there is none. dismissProgress clears it so
     * that the next showProgress builds a fresh one.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * A shown message dialog. Its positive button reads "OK" and closes it until
     * [showPositiveButton] changes that.
     */
    class MessageDialog internal constructor(private val dialog: AlertDialog) {

        /**
         * Gives the positive button [text] (an empty text keeps "OK") and [listener] in place of
         * closing the dialog; the listener dismisses it itself.
         */
        fun showPositiveButton(text: String, listener: View.OnClickListener) {
            // This is non-null only because showMessage has already called show().
            val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            if (text.isNotEmpty()) {
                button.text = text
            }
            // Setting a listener on the Button replaces AlertDialog's own click handler, which
            // would otherwise dismiss the dialog.
            button.setOnClickListener(listener)
        }

        fun dismiss() {
            dialog.dismiss()
        }
    }

    /**
     * Shows a custom title; the other overloads fall back to the base error or success title
     * strings.
     */
    fun showError(presentation: Presentation, title: Int, message: String?): MessageDialog =
        showMessage(presentation, title, message)

    fun showError(presentation: Presentation, message: String?): MessageDialog =
        showMessage(presentation, R.string.base_info_error, message)

    fun showMessage(presentation: Presentation, title: Int, message: String?): MessageDialog {
        val dialog = AlertDialog.Builder(presentation.presentationContext)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.lbl_okay, null)
            .show()
        return MessageDialog(dialog)
    }

    fun showMessage(presentation: Presentation, message: String?): MessageDialog =
        showMessage(presentation, R.string.base_info_success, message)

    /**
     * Shows [description] under [title] with a retry button that calls [listener] and a cancel
     * button.
     */
    fun showRetryDialog(presentation: Presentation, title: Int, description: Int, listener: NetworkListener?) {
        // Retry and cancel both close the dialog. With a null listener, retry only closes it.
        AlertDialog.Builder(presentation.presentationContext)
            .setTitle(title)
            .setMessage(description)
            .setCancelable(false)
            .setPositiveButton(R.string.lbl_retry) { _, _ -> listener?.onRetry() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Shows a spinner that blocks the screen; while one is showing, another call does nothing.
     */
    fun showProgress(presentation: Presentation) {
        // Prevents a second spinner from stacking on the first. A dialog that was dismissed
        // elsewhere is replaced.
        if (progressDialog?.isShowing == true) {
            return
        }
        val context = presentation.presentationContext
        // The ProgressBar is the whole content of the dialog, so it has no title or buttons.
        progressDialog = AlertDialog.Builder(context)
            .setView(ProgressBar(context))
            .setCancelable(false)
            .show()
    }

    fun dismissProgress() {
        // With no spinner showing, only the field is cleared.
        progressDialog?.dismiss()
        progressDialog = null
    }
}
