/*
 * Robolectric tests for the all-pizzas menu, which needs neither a machine nor a location. The
 * first test edits the fake server's data before launch, waits for the header count, and then
 * reads each grid row for its name, machine count, ingredients and prices. It also checks the row
 * tap that starts pizza details and the back arrow. The second test makes the server refuse the
 * app's API version and expects that message in a dialog.
 */
package com.zallelix.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.ui.apoDetails.ApoDetailWithoutMap
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5: the menu of all pizzas, from ApoDetailWithoutMap.route(). */
@RunWith(RobolectricTestRunner::class)
class ApoDetailWithoutMapTest : AppTest() {

    @Test
    fun menuListsEveryPizzaAndOpensItsDetails() {
        // the Hawaiian left in one machine only
        (server.data().get("machines").get(3).get("stock") as ObjectNode).remove("14")
        val menu = launch(ApoDetailWithoutMap.route(), ApoDetailWithoutMap::class.java)
        val grid = menu.findViewById<RecyclerView>(R.id.rvPizza_apoDetailWMap)
        waitUntil { menu.findViewById<TextView>(R.id.tvStoke_apoDetailsWMap).text.isNotEmpty() }
        assertEquals("5 Pizza Options", menu.findViewById<TextView>(R.id.tvStoke_apoDetailsWMap).text.toString())

        // each row as the user sees it: name, location count, ingredients, prices
        fun row(position: Int): View {
            // The grid binds holders only near visible positions, so each row is scrolled to and
            // waited for first.
            grid.scrollToPosition(position)
            waitUntil { grid.findViewHolderForAdapterPosition(position) != null }
            return grid.findViewHolderForAdapterPosition(position)!!.itemView
        }
        val margherita = row(0)
        assertEquals("Margherita", margherita.text(R.id.tvPizzaName_item))
        assertEquals("At 3 Locations", margherita.text(R.id.tvStoke_item))
        assertEquals("Tomato Sauce, Mozzarella, Basil", margherita.text(R.id.pizzaDetails_item))
        assertEquals("$9.99", margherita.text(R.id.tvDiscountedPrice_item))
        assertEquals("$12.99", margherita.text(R.id.tvOriginalPrice_item))
        // offerPrice "0": the actual price alone
        val pepperoni = row(1)
        assertEquals("$14.50", pepperoni.text(R.id.tvDiscountedPrice_item))
        // An offerPrice of "0" means no offer, so the original price view is gone rather than
        // showing a second price.
        assertEquals(View.GONE, pepperoni.findViewById<View>(R.id.tvOriginalPrice_item).visibility)
        assertEquals("At 1 Location", row(3).text(R.id.tvStoke_item))
        // a pizza in no machine is dimmed
        val bbq = row(4)
        assertEquals("BBQ Chicken", bbq.text(R.id.tvPizzaName_item))
        assertEquals("At 0 Location", bbq.text(R.id.tvStoke_item))
        // A pizza in zero machines keeps its row; only its image drops to alpha 0.6.
        assertEquals(0.6f, bbq.findViewById<View>(R.id.ivPizza_item).alpha)

        // a tap opens that pizza's details
        bbq.performClick()
        val details = shadowOf(menu).nextStartedActivity
        assertEquals(PizzaDetailsActivity::class.java.name, details.component?.className)
        // The fifth row's pizza id, 15, travels as the int extra "data".
        assertEquals(15, details.getIntExtra("data", 0))

        menu.findViewById<View>(R.id.ivBack_toolbar_apoDetailWMap).performClick()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun aFailedRequestShowsTheServersMessage() {
        (server.data().get("appInfo") as ObjectNode).put("apiVersion", "v2")
        Robolectric.buildActivity(ApoDetailWithoutMap::class.java).setup()
        waitUntil { dialogMessage() == "API version v1 is not supported" }
    }
}
