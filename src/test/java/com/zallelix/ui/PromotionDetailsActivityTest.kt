/*
 * Robolectric tests for the promotion screen. open fetches one offer of machine 1 through the same
 * REST call the home pager uses, then launches the screen with it. The tests check the offer text,
 * the price rows for each pizza, and the closest-machine card with its navigation intent. Server
 * data edits must come before open, because open reads the offers from the server.
 */
package com.zallelix.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.fasterxml.jackson.databind.node.ObjectNode
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.data.model.request.APOOffersRequest
import com.zallelix.ui.promotion.PromotionDetailsActivity
import com.zallelix.util.rest.RestWebCaller
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: an offer's promotion, opened from a page of the home map's offers. */
@RunWith(RobolectricTestRunner::class)
class PromotionDetailsActivityTest : AppTest() {

    /** Opens the offer as Home's pager holds it for machine 1 (Dundas Square). */
    private fun open(offerId: Int): PromotionDetailsActivity {
        // first throws when machine 1 has no offer with this id, so a wrong id fails here rather
        // than at a later view lookup.
        val offer = RestWebCaller.getAPOOffers(APOOffersRequest(apoId = 1)).blockingGet().first { it.offerId == offerId }
        return launch(PromotionDetailsActivity.route(offer), PromotionDetailsActivity::class.java)
    }

    /**
     * getChildAt counts laid-out rows, not adapter positions, so index matches the list order only
     * while the list is unscrolled.
     */
    private fun PromotionDetailsActivity.pizzaRow(index: Int) = findViewById<RecyclerView>(R.id.rvPizza_promotionDetails).getChildAt(index)

    @Test
    fun offerShowsItsPizzasAndTheClosestMachine() {
        grantLocation(43.664430, -79.392310) // at Queen's Park, whose machine has no Margherita
        installMapsApp()
        val promotion = open(21)
        // The card is filled after launch and the distance starts empty, so the checks wait until
        // it has a value.
        waitUntil { promotion.text(R.id.tvDistance_item).isNotEmpty() }

        assertEquals("Margherita Monday", promotion.text(R.id.tvOfferName_promotionDetails))
        assertEquals("Get a Margherita for 9.99 every Monday.", promotion.text(R.id.tvOfferDescription_promotionDetails))
        assertEquals("Valid on Mondays while stock lasts.", promotion.text(R.id.tvDisclaimerDetails_promotionDetails))
        val row = promotion.pizzaRow(0)
        assertEquals("Margherita", row.text(R.id.tvPizzaName_promotion))
        assertEquals("$12.99", row.text(R.id.tvOriginalPrice_promotion))
        assertEquals("$9.99", row.text(R.id.tvDiscountedPrice_promotion))

        assertEquals(View.VISIBLE, promotion.findViewById<View>(R.id.cgClosestAPO).visibility)
        assertEquals("10 Dundas St E", promotion.text(R.id.tvAddress_item))
        assertEquals("Toronto, ON M5B 2G9", promotion.text(R.id.tvAddressTwo_item))
        assertEquals("13  In Stock", promotion.text(R.id.tvStock_item))
        // Worked: the two points differ by 0.00831 degrees of latitude, about 924 m, and by
        // 0.01209 degrees of longitude, about 973 m at this latitude, so the straight line is
        // about 1342 m, shown as 1.34KM.
        assertEquals("1.34KM", promotion.text(R.id.tvDistance_item))

        promotion.findViewById<View>(R.id.ivLocation_item).performClick()
        val navigation = shadowOf(promotion).nextStartedActivity
        assertEquals("com.google.android.apps.maps", navigation.`package`)
        assertEquals("http://maps.google.com/maps?daddr=43.656120,-79.380220", navigation.dataString)
    }

    @Test
    fun priceAndPermissionRules() {
        (server.data().get("pizzas").get(3) as ObjectNode).put("offerPrice", "11.00") // the Hawaiian, discounted
        val promotion = open(23)
        // location refused: no closest machine, the location message
        answerPermissions(promotion, false)
        waitUntil { dialogMessage() == "Please allow access to your location." }
        assertEquals(View.GONE, promotion.findViewById<View>(R.id.cgClosestAPO).visibility)

        // an offer price "0": the actual price alone
        val pepperoni = promotion.pizzaRow(0)
        assertEquals("Pepperoni", pepperoni.text(R.id.tvPizzaName_promotion))
        assertEquals("$14.50", pepperoni.text(R.id.tvDiscountedPrice_promotion))
        assertEquals(View.GONE, pepperoni.findViewById<View>(R.id.tvOriginalPrice_promotion).visibility)

        // that row's holder reused for a discounted pizza: both prices again
        val list = promotion.findViewById<RecyclerView>(R.id.rvPizza_promotionDetails)
        // Rebinding position 1 into the holder that showed the no-offer row checks that binding
        // turns the original price back on. A row that was recycled after the price was hidden
        // would otherwise keep it hidden.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(pepperoni), 1)
        assertEquals("Hawaiian", pepperoni.text(R.id.tvPizzaName_promotion))
        assertEquals("$13.00", pepperoni.text(R.id.tvOriginalPrice_promotion))
        assertEquals(View.VISIBLE, pepperoni.findViewById<View>(R.id.tvOriginalPrice_promotion).visibility)
    }
}
