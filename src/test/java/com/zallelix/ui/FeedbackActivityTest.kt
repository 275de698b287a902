/*
 * Robolectric tests for the feedback form. The form has three fields, a live counter for the
 * comment, and a Send button whose text colour shows whether all fields are filled; validation
 * runs before anything is posted. The first test sends valid values, waits for the server's
 * thank-you dialog, checks the posted body, and confirms that the dialog's positive button
 * finishes the screen. The second test walks through the counter, the unfilled state and each
 * validation error in order, then checks that nothing reached the server.
 */
package com.zallelix.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.ui.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 10: feedback, from the Home drawer's FeedbackActivity.route(). */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : AppTest() {

    private fun open() = launch(FeedbackActivity.route(), FeedbackActivity::class.java)

    /**
     * All three fields are set at once, so each case replaces every value left by the one before.
     */
    private fun FeedbackActivity.fill(name: String, email: String, comment: String) {
        findViewById<EditText>(R.id.edtName_feedback).setText(name)
        findViewById<EditText>(R.id.edtEmail_feedback).setText(email)
        findViewById<EditText>(R.id.edtComment_feedback).setText(comment)
    }

    private fun FeedbackActivity.send() = findViewById<Button>(R.id.btnSend_feedback).performClick()

    @Test
    fun validFeedbackIsPostedAndTheServersMessageClosesTheScreen() {
        val screen = open()
        screen.fill("Ann", "ann@example.com", "Great pizza")
        screen.send()

        waitUntil { dialogMessage() == "Thank you Ann, your feedback was received." }
        // single() also requires that exactly one feedback was posted.
        val sent = server.feedbacks().single()
        assertEquals("ann@example.com", sent.get("email").asText())
        assertEquals("Great pizza", sent.get("content").asText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun counterSendStateAndValidationOrder() {
        val screen = open()
        val counter = screen.findViewById<TextView>(R.id.tvCharacterCount_feedback)
        val sendButton = screen.findViewById<Button>(R.id.btnSend_feedback)
        assertEquals("400 characters left", counter.text.toString())

        // Send does nothing until all three fields are filled; its colour tells the state
        screen.fill("Ann", "", "Hello")
        // The comment limit is 400, so the five characters of "Hello" leave 395.
        assertEquals("395 characters left", counter.text.toString())
        // With the e-mail empty, Send keeps the accent colour and a tap opens no dialog.
        assertEquals(app.getColor(R.color.colorAccent), sendButton.currentTextColor)
        screen.send()
        assertNull(ShadowDialog.getLatestDialog())

        // the checks run in order (name, e-mail, e-mail format, comment): the first failing one
        // shows its message and its field takes the focus; nothing is posted
        val cases = listOf(
            Triple(arrayOf(" ", " ", " "), R.string.error_empty_name, R.id.edtName_feedback),
            Triple(arrayOf("Ann", " ", " "), R.string.error_email_empty, R.id.edtEmail_feedback),
            Triple(arrayOf("Ann", "ann@example.com", " "), R.string.error_comment_empty, R.id.edtComment_feedback),
            Triple(arrayOf("Ann", "ann@", " "), R.string.error_invalid_email, R.id.edtEmail_feedback))
        // Focus starts on the comment, so the first case, which fails on the name, proves that
        // focus moves.
        screen.findViewById<EditText>(R.id.edtComment_feedback).requestFocus()
        // A space fills a field for the button, which turns white, but it fails validation. The
        // last case also has a blank comment yet reports the bad e-mail, so the format check comes
        // before the comment check.
        for ((fields, error, field) in cases) {
            screen.fill(fields[0], fields[1], fields[2])
            assertEquals(app.getColor(android.R.color.white), sendButton.currentTextColor)
            screen.send()
            assertEquals(app.getString(error), dialogMessage())
            assertTrue(screen.findViewById<EditText>(field).isFocused)
        }
        assertTrue(server.feedbacks().isEmpty())

        screen.findViewById<android.view.View>(R.id.ivBack_toolbar).performClick()
        assertTrue(screen.isFinishing)
    }
}
