/*
 * Robolectric tests for the search screen, which lists recent searches, matching pizzas and places
 * in one RecyclerView whose rows all carry an address TextView. rows reads those texts and tapRow
 * clicks the row that shows a given text. The tests type into the search field, wait for the list,
 * and check the visible labels and the result or started activity after a tap. Later steps lean on
 * earlier ones: a tapped place becomes a recent search.
 */
package com.zallelix.ui

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import com.zallelix.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 8: place and pizza search. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : AppTest() {

    private val cnTower = "CN Tower, 290 Bremner Blvd, Toronto, ON, Canada"
    private val vancouver = "Vancouver Art Gallery, 750 Hornby St, Vancouver, BC, Canada"

    private fun open() = launch(SearchActivity.route(), SearchActivity::class.java)

    /**
     * Only laid-out children are read, so rows below the visible area are left out.
     */
    private fun rows(search: Activity): List<String> {
        val list = search.findViewById<RecyclerView>(R.id.rvGoogleAddress)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.address).text.toString() }
    }

    private fun tapRow(search: Activity, text: String) {
        // first throws when no laid-out row shows the text, so a missing row fails at the tap.
        val list = search.findViewById<RecyclerView>(R.id.rvGoogleAddress)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.address).text.toString() == text }.performClick()
    }

    private fun type(search: Activity, text: String) = search.findViewById<EditText>(R.id.edtSearch_searchLocation).setText(text)

    private fun shown(search: Activity, id: Int) = search.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun typingShowsPlacesAndPizzasAndAPlaceTapReturnsIt() {
        startApp()
        grantLocation()
        val search = open()
        assertTrue(shown(search, R.id.tvNoRecentSearchFound))

        type(search, "er")
        waitUntil { rows(search).size == 4 }
        // The pizzas are compared as a set, so their order is left open, while the places must
        // follow them in this order.
        assertEquals(setOf("Margherita", "Pepperoni"), rows(search).take(2).toSet())
        assertEquals(listOf(cnTower, vancouver), rows(search).drop(2))

        tapRow(search, cnTower)
        waitUntil { search.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        val place = shadowOf(search).resultIntent.getParcelableExtra<SearchItem>("data")!!
        assertEquals(listOf("place-cn-tower", cnTower, "43.642566", "-79.387057"), listOf(place.placeId, place.description, place.lat, place.long))

        val again = open()
        // The place tapped above is now the first recent row, which shows the tap saved it.
        waitUntil { rows(again).firstOrNull() == cnTower }
        assertFalse(shown(again, R.id.tvNoRecentSearchFound))
    }

    @Test
    fun recentListNoResultAndClearBranches() {
        startApp()
        val dao = ZalleLixApplication.databaseInstance.dao()
        (1..6).forEach { dao.insert(SearchItem("place-$it", "Place $it")) }
        val search = open()
        val recent = listOf("Place 6", "Place 5", "Place 4", "Place 3", "Place 2")
        // Worked: six items were inserted and only the five newest show, newest first, so Place 1
        // is left out.
        waitUntil { rows(search) == recent }

        // no result: the labels quote the text and the recent list stays
        type(search, "zzz")
        waitUntil { shown(search, R.id.tvNoSearchFoundTitle) }
        assertEquals("No result found for \"zzz\"", search.findViewById<TextView>(R.id.tvNoSearchFound).text.toString())
        assertTrue(shown(search, R.id.tvNoSearchFound))
        assertEquals(recent, rows(search))

        // results without location permission: places only, no pizzas
        type(search, "er")
        waitUntil { rows(search) == listOf(cnTower, vancouver) }
        assertFalse(shown(search, R.id.tvNoSearchFoundTitle) || shown(search, R.id.tvRecentSearchTitle))

        // the clear button empties the field and brings the recent list back
        assertTrue(shown(search, R.id.ivClearSearch_searchAddress))
        search.findViewById<View>(R.id.ivClearSearch_searchAddress).performClick()
        waitUntil { rows(search) == recent }
        assertEquals("", search.findViewById<EditText>(R.id.edtSearch_searchLocation).text.toString())
        assertTrue(shown(search, R.id.tvRecentSearchTitle))
        assertFalse(shown(search, R.id.ivClearSearch_searchAddress) || shown(search, R.id.tvNoSearchFound))
    }

    @Test
    fun currentLocationPizzaTapAndBack() {
        startApp()
        // the current-location icon asks for both permissions, then returns without a place
        val current = open()
        current.findViewById<View>(R.id.ivCurrentLocation_search).performClick()
        assertFalse(current.isFinishing)
        // The screen finishes only after the permission answer, which is why isFinishing was still
        // false right after the click.
        answerPermissions(current, true)
        waitUntil { current.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(current).resultCode)
        // No data extra tells the caller to use the current location instead of a place.
        assertFalse(shadowOf(current).resultIntent.hasExtra("data"))

        // a pizza row opens that pizza's details
        val pizza = open()
        type(pizza, "Pep")
        // This test never calls grantLocation, so the pizza row relies on the permissions granted
        // in its first part; "Pep" matches no place.
        waitUntil { rows(pizza) == listOf("Pepperoni") }
        tapRow(pizza, "Pepperoni")
        val details = shadowOf(pizza).nextStartedActivity
        assertEquals(PizzaDetailsActivity::class.java.name, details.component?.className)
        assertEquals(12, details.getIntExtra("data", 0))

        // back leaves without a result
        pizza.findViewById<View>(R.id.ivBack_toolbar_search).performClick()
        assertTrue(pizza.isFinishing)
        // RESULT_CANCELED is also what an activity reports when it finishes without setResult, so
        // this holds either way.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pizza).resultCode)
    }
}
