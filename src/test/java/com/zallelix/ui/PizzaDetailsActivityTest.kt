/*
 * Robolectric tests for the pizza details screen, opened through its route with a pizza id and an
 * empty machine id. open waits until the pizza's name shows, so later reads see the loaded data.
 * The first test sets a device location and checks the pizza's texts, its hot and cold variants
 * and its ingredients. It then checks the list of machines stocking it, which fills as each
 * distance arrives and is sorted once all are in, and ends with the navigation intent for the
 * nearest machine. The second test covers the price display rules and unnamed variants.
 */
package com.zallelix.ui

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 7: pizza details, from PizzaDetailsActivity.route(pizzaId, apoId). */
@RunWith(RobolectricTestRunner::class)
class PizzaDetailsActivityTest : AppTest() {

    private fun open(pizzaId: Int): PizzaDetailsActivity {
        val screen = launch(PizzaDetailsActivity.route(pizzaId, ""), PizzaDetailsActivity::class.java)
        waitUntil { screen.text(R.id.tvPizzaName_pizzaDetails).isNotEmpty() }
        return screen
    }

    private fun View.gone(id: Int) = findViewById<View>(id).visibility == View.GONE

    private fun PizzaDetailsActivity.color(id: Int) = findViewById<TextView>(id).currentTextColor

    /**
     * Only the rows the list has laid out as children are read, not every adapter item.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    @Test
    fun showsThePizzaAndItsMachinesSortedByDistance() {
        // Home has the device location (the CN Tower): machine 2 is nearest, then 1, then 3
        grantLocation(43.642566, -79.387057)
        ZalleLixApplication.currentLocation = LatLng(43.642566, -79.387057)
        val screen = open(12)

        assertEquals("Pepperoni", screen.text(R.id.tvPizzaName_pizzaDetails))
        assertEquals("300 Cal/slice", screen.text(R.id.tvCal_pizzaDetails))
        assertEquals("Loaded with crispy pepperoni on a golden crust.", screen.text(R.id.tvPizzaDescription_pizzaDetails))
        assertEquals("$14.50", screen.text(R.id.tvDiscountedPrice_pizzaDetails))
        // With no offer, one price shows and the original price view is gone.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvOriginalPrice_pizzaDetails).visibility)
        assertEquals("Hot Pepperoni", screen.text(R.id.tvHotPizza_pizzaDetails))
        assertEquals("$14.50", screen.text(R.id.tvHotPizzaDiscountedPrize_pizzaDetails))
        assertEquals("Take & Bake Pepperoni", screen.text(R.id.tvColdPizza_pizzaDetails))
        assertEquals("Bake at 220 C for 10 to 12 minutes.", screen.text(R.id.tvColdPizzaInstructions_pizzaDetails))
        assertEquals("$12.50", screen.text(R.id.tvColdPizzaOriginalPrize_pizzaDetails))
        // The cold variant has an offer, so it shows the original price and then the offer price.
        assertEquals("$11.00", screen.text(R.id.tvColdPizzaDiscountedPrize_pizzaDetails))
        val ingredients = screen.findViewById<RecyclerView>(R.id.rvIngredients_pizzaDetails).rows()
        assertEquals(listOf("Tomato Sauce", "Mozzarella", "Pepperoni"), ingredients.map { it.text(R.id.tvIngredientName_item) })

        // the distances come one after another; when the last is in, the machines are sorted
        val machines = screen.findViewById<RecyclerView>(R.id.rvMachineLocation_pizzaDetails)
        // Three rows alone are not enough, because rows appear before the sort; the nearest
        // address in first place shows that the sort has run.
        waitUntil { machines.rows().let { it.size == 3 && it[0].text(R.id.tvAddress_item) == "65 Front St W" } }
        val rows = machines.rows()
        assertEquals(listOf("65 Front St W", "10 Dundas St E", "111 Wellesley St W"), rows.map { it.text(R.id.tvAddress_item) })
        assertEquals(listOf("6 In Stock", "5 In Stock", "2 In Stock"), rows.map { it.text(R.id.tvStock_item) })
        // The kilometre figures rise down the rows, matching the sort by distance.
        assertEquals(listOf("0.60KM", "1.60KM", "2.47KM"), rows.map { it.text(R.id.tvDistance_item) })

        // the location icon opens navigation to that machine in Google Maps
        installMapsApp()
        rows[0].findViewById<View>(R.id.ivLocation_item).performClick()
        val navigation = shadowOf(screen).nextStartedActivity
        // The destination is the first row's machine, the nearest one.
        assertEquals("http://maps.google.com/maps?daddr=43.645220,-79.380590", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.`package`)
    }

    @Test
    fun priceAndVariantRules() {
        // an offer shows both prices, the offer in #EF3340; a cold offerPrice "0" its price alone in
        // black; without the location permission the location message shows
        val margherita = open(11)
        assertEquals("$12.99", margherita.text(R.id.tvOriginalPrice_pizzaDetails))
        assertEquals("$9.99", margherita.text(R.id.tvDiscountedPrice_pizzaDetails))
        assertEquals(Color.parseColor("#EF3340"), margherita.color(R.id.tvDiscountedPrice_pizzaDetails))
        assertEquals("$10.99", margherita.text(R.id.tvColdPizzaDiscountedPrize_pizzaDetails))
        assertEquals(Color.BLACK, margherita.color(R.id.tvColdPizzaDiscountedPrize_pizzaDetails))
        assertTrue(margherita.window.decorView.gone(R.id.tvColdPizzaOriginalPrize_pizzaDetails))
        // No location is granted in this test, so the permission message shows in a dialog.
        assertEquals("Please allow access to your location.", dialogMessage())

        // unnamed hot and cold variants are hidden
        val hawaiian = open(14).window.decorView
        for (id in listOf(R.id.tvHotPizza_pizzaDetails, R.id.tvHotPizzaDiscountedPrize_pizzaDetails, R.id.vHotPizza_pizzaDetails,
                R.id.tvColdPizza_pizzaDetails, R.id.tvColdPizzaDiscountedPrize_pizzaDetails, R.id.vColdPizza_pizzaDetails)) {
            assertTrue(hawaiian.gone(id))
        }
    }
}
