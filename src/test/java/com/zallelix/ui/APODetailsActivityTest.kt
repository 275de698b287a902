/*
 * Robolectric tests for the machine details screen, which launch APODetailsActivity through its
 * route with an APOItem and read back the views it fills. The first test grants location and sets
 * the application's shared current location before launch, because the distance label depends on
 * both. It waits for that label, then checks the texts, the pizza grid, the row tap that starts
 * pizza details, and the location icon that starts navigation. The second test covers a single
 * address line, empty stock, a missing permission and a machine id the server rejects.
 */
package com.zallelix.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.APOItem
import com.zallelix.ui.apoDetails.APODetailsActivity
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6: a machine's details, opened from the home map's info window. */
@RunWith(RobolectricTestRunner::class)
class APODetailsActivityTest : AppTest() {

    /**
     * Fixture machine with both address lines. Its apoId 1 is what a row tap forwards as the
     * string extra "apoId", and its lat and long reappear unchanged in the navigation link.
     */
    private val dundas = APOItem(apoId = 1, lat = "43.656120", long = "-79.380220", address = "10 Dundas St E, Toronto, ON M5B 2G9",
        address1 = "10 Dundas St E", address2 = "Toronto, ON M5B 2G9", pizzaType = 3, stock = 13, apoName = "Dundas Square")

    private fun open(item: APOItem) = launch(APODetailsActivity.route(item), APODetailsActivity::class.java)

    @Test
    fun machineDetailsShowItsPizzasAndDistance() {
        grantLocation()
        ZalleLixApplication.currentLocation = LatLng(43.658604, -79.382561) // kept by Home from the device
        installMapsApp()
        val details = open(dundas)
        // The distance arrives after launch, so every other assertion waits for it. 0.33KM is the
        // figure for the location set above and this machine.
        waitUntil { details.text(R.id.tvDistance_apoDetails) == "0.33KM" }

        assertEquals("Dundas Square", details.text(R.id.tvAPOName_apoDetails))
        assertEquals("10 Dundas St E", details.text(R.id.tvAPOAddress_APODetails))
        assertEquals("Toronto, ON M5B 2G9", details.text(R.id.tvAddressTwo_apoDetails))
        assertEquals("3 Pizza Options - 13 Stock", details.text(R.id.tvStoke_apoDetails))
        assertEquals("2026-12-15 10:30:00", details.text(R.id.tvLastUpdated_apoDetails))
        val grid = details.findViewById<RecyclerView>(R.id.rvPizza_apoDetails)
        assertEquals(3, grid.adapter!!.itemCount)
        // A row off screen has no view holder, so each one is scrolled to and waited for before
        // its view is read.
        val row = { i: Int -> // scrolled into view
            grid.scrollToPosition(i)
            waitUntil { grid.findViewHolderForAdapterPosition(i) != null }
            grid.findViewHolderForAdapterPosition(i)!!.itemView
        }
        assertEquals(listOf("Margherita", "Pepperoni", "Veggie Supreme"), (0..2).map { row(it).findViewById<TextView>(R.id.tvPizzaName_item).text.toString() })
        assertEquals(listOf("8 in Stock", "5 in Stock", "Not in stock"), (0..2).map { row(it).findViewById<TextView>(R.id.tvStoke_item).text.toString() })

        // The second row is Pepperoni. Its tap passes pizza id 12 as an int extra and the machine
        // id as a string.
        row(1).performClick()
        val pizza = shadowOf(details).nextStartedActivity
        assertEquals(PizzaDetailsActivity::class.java.name, pizza.component?.className)
        assertEquals(12, pizza.getIntExtra("data", 0))
        assertEquals("1", pizza.getStringExtra("apoId"))

        details.findViewById<View>(R.id.ivLocation_apoDetails).performClick()
        val navigation = shadowOf(details).nextStartedActivity
        // Navigation targets the maps package installed above, with the machine's own coordinates
        // as the destination.
        assertEquals("com.google.android.apps.maps", navigation.`package`)
        assertEquals("http://maps.google.com/maps?daddr=43.656120,-79.380220", navigation.dataString)
    }

    @Test
    fun addressStockLocationAndErrorRules() {
        // a machine with one address line and no stock, without location permission
        val rideau = APOItem(apoId = 5, lat = "45.425460", long = "-75.692050", address = "50 Rideau St, Ottawa, ON K1N 9J7",
            pizzaType = 1, stock = 0, apoName = "Rideau Centre")
        val details = open(rideau)
        // No location is granted here, so the test waits on the last-updated label instead of the
        // distance.
        waitUntil { details.text(R.id.tvLastUpdated_apoDetails) == "2026-12-13 12:15:00" }
        assertEquals("50 Rideau St, Ottawa, ON K1N 9J7", details.text(R.id.tvAPOAddress_APODetails))
        // With no address2, the first line holds the whole address and the second stays empty.
        assertEquals("", details.text(R.id.tvAddressTwo_apoDetails))
        assertEquals("1 Pizza Options - Not in stock", details.text(R.id.tvStoke_apoDetails))
        assertEquals("Please allow access to your location.", dialogMessage())

        // a machine the server doesn't know: the server's message
        open(dundas.copy(apoId = 99))
        // The copy keeps every other field, so only the unknown id 99 makes the server answer with
        // an error, shown as is.
        waitUntil { dialogMessage() == "Machine 99 not found" }
    }
}
