/*
 * Robolectric tests for the Social and Legal screens, checking their text against the appInfo
 * block of the fake server data. Social must show each link as one clickable URL span without
 * underline. Legal must show the terms and privacy text as rendered HTML, in sections that start
 * collapsed and open or close from their title and arrow.
 */
package com.zallelix.ui

import android.text.Html
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.ui.legal.LegalActivity
import com.zallelix.ui.social.SocialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 12 and 13: the Social and Legal pages built from the app info that job 1 loaded. */
@RunWith(RobolectricTestRunner::class)
class SocialLegalTest : AppTest() {

    private fun info(key: String) = server.data().get("appInfo").get(key).asText()

    @Test
    fun socialShowsClickableLinksWithoutUnderline() {
        startApp()
        val social = launch(SocialActivity.route(), SocialActivity::class.java)

        for ((id, key) in listOf(R.id.tvWebsiteLink to "website", R.id.tvInstagramLink to "instagram",
                R.id.tvTwitterLink to "twitter", R.id.tvLinkedInLink to "linkedin", R.id.tvFacebookLink to "facebook")) {
            val view = social.findViewById<TextView>(id)
            val text = view.text as Spanned
            val spans = text.getSpans(0, text.length, URLSpan::class.java)
            assertEquals(1, spans.size)
            assertEquals(info(key), spans[0].url)
            assertTrue(text.toString().startsWith(info(key)))
            val paint = TextPaint().apply { isUnderlineText = true }
            // updateDrawState is where a span sets underlining, so a paint that goes in underlined
            // and comes out without it shows the span turns underlining off.
            spans[0].updateDrawState(paint)
            assertFalse(paint.isUnderlineText)
            // Without LinkMovementMethod, taps on the span would not open the link.
            assertTrue(view.movementMethod is LinkMovementMethod)
        }
        assertTrue(social.findViewById<TextView>(R.id.tvInstagramLink).text.toString().endsWith(info("instagramTag")))
    }

    @Test
    fun legalSectionsExpandFromTitleAndCollapseFromArrow() {
        // opened before any app info is loaded (a restored process): empty sections
        val early = launch(LegalActivity.route(), LegalActivity::class.java)
        // With no app info loaded, the section is empty instead of the screen failing to open.
        assertEquals("", early.text(R.id.tvTermsAndConditionDetails))

        startApp()
        val legal = launch(LegalActivity.route(), LegalActivity::class.java)

        val terms = legal.findViewById<TextView>(R.id.tvTermsAndConditionDetails)
        // The expected value is run through Html.fromHtml too, so the comparison is of rendered
        // text without tags.
        assertEquals(Html.fromHtml(info("termsAndCondition")).toString(), terms.text.toString())
        assertEquals(Html.fromHtml(info("privacyPolicy")).toString(),
            legal.findViewById<TextView>(R.id.tvPrivacyPolicyDetails).text.toString())
        // isShown is false when the view or any ancestor is hidden, so it holds however the
        // section is collapsed.
        assertFalse(terms.isShown)

        legal.findViewById<View>(R.id.tvTermsAndCondition).performClick()
        assertTrue(terms.isShown)
        legal.findViewById<View>(R.id.ivArrow).performClick()
        assertFalse(terms.isShown)

        legal.findViewById<View>(R.id.ivPrivacyPolicyArrow).performClick()
        assertTrue(legal.findViewById<View>(R.id.tvPrivacyPolicyDetails).isShown)
    }
}
