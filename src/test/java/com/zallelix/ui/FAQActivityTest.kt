/*
 * Robolectric test for the FAQ screen. Sections from the fake server fill an outer list, and each
 * section row holds a nested question list that stays hidden until the section is tapped. Each
 * question in turn hides its answer until tapped. Expected texts are read from the server data
 * rather than written out.
 */
package com.zallelix.ui

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.TextView
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.ui.faq.FAQActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: FAQ sections from the server, each expanding to its questions and answers. */
@RunWith(RobolectricTestRunner::class)
class FAQActivityTest : AppTest() {

    /**
     * Returns null while the list is missing or the position is not bound, so waitUntil can poll
     * without throwing.
     */
    private fun row(list: RecyclerView?, position: Int): View? = list?.findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun sectionsExpandToQuestionsAndAnswers() {
        val faq = launch(FAQActivity.route(), FAQActivity::class.java)
        val sections = faq.findViewById<RecyclerView>(R.id.rvFAQs)
        waitUntil { row(sections, 1) != null }
        assertEquals("Ordering", row(sections, 0)!!.findViewById<TextView>(R.id.tvSection).text.toString())
        assertEquals("Our Pizzas", row(sections, 1)!!.findViewById<TextView>(R.id.tvSection).text.toString())
        assertFalse(row(sections, 0)!!.findViewById<View>(R.id.rvSectionQuestions).isShown)

        row(sections, 0)!!.performClick()
        // The nested list is looked up anew on each call rather than kept, so a rebound section
        // row is still found.
        val questions = { row(sections, 0)?.findViewById<RecyclerView>(R.id.rvSectionQuestions) }
        waitUntil { questions()?.isShown == true && row(questions(), 1) != null }
        val first = server.data().get("faq")[0].get("sectionQuestions")[0]
        assertEquals(first.get("question").asText(), row(questions(), 0)!!.findViewById<TextView>(R.id.tvQuestion).text.toString())
        assertFalse(row(questions(), 0)!!.findViewById<View>(R.id.tvAnswer).isShown)

        row(questions(), 0)!!.performClick()
        waitUntil { row(questions(), 0)?.findViewById<View>(R.id.tvAnswer)?.isShown == true }
        // The answer is stored as HTML, so the expected text is its rendered, trimmed form.
        assertEquals(Html.fromHtml(first.get("answer").asText()).toString().trim(),
            row(questions(), 0)!!.findViewById<TextView>(R.id.tvAnswer).text.toString())
    }
}
