/*
 * Robolectric tests for the home map: machine markers, an info window for the selected machine, an
 * offers pager, place search and the drawer. The helpers find markers and the info window among
 * the map fragment's child views through tags: a marker view's tag is a Marker, and that Marker's
 * own tag is the APOItem. The tests open home at a searched place, with location refused before
 * the map loads, and with the current location. They then drive marker taps, searches and bare-map
 * taps, checking the pager and the info window after each.
 */
package com.zallelix.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.solralio.utils.router.ActivityBuilder
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.APOOffersItem
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.apoDetails.APODetailsActivity
import com.zallelix.ui.apoDetails.ApoDetailWithoutMap
import com.zallelix.ui.faq.FAQActivity
import com.zallelix.ui.home.HomeActivity
import com.zallelix.ui.promotion.PromotionDetailsActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Job 4: the home map. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : AppTest() {

    private fun open(route: ActivityBuilder<*>) = launch(route, HomeActivity::class.java)

    /**
     * The map fragment's view, whose children the helpers below search for markers and the info
     * window.
     */
    private fun surface(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.map)!!.view as ViewGroup

    private fun children(home: HomeActivity) = surface(home).let { s -> (0 until s.childCount).map { s.getChildAt(it) } }

    private fun markerOf(home: HomeActivity, apoId: Int) =
        children(home).first { ((it.tag as? Marker)?.tag as? APOItem)?.apoId == apoId }

    private fun machineIds(home: HomeActivity) = children(home).mapNotNull { ((it.tag as? Marker)?.tag as? APOItem)?.apoId }.sorted()

    /**
     * The info window is recognised by containing a stock label view.
     */
    private fun infoWindow(home: HomeActivity) = children(home).firstOrNull { it.findViewById<View>(R.id.tvStock_infoWindow) != null }

    private fun pager(home: HomeActivity) = home.findViewById<ViewPager>(R.id.rvOffers)

    /** Taps the pager's first page; returns the screen it started. */
    private fun tapOffer(home: HomeActivity): Intent {
        val pager = pager(home)
        pager.getChildAt(0).performClick()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun homeAtPlaceShowsMachinesOffersAndDistance() {
        grantLocation()
        ZalleLixApplication.currentLocation = LatLng(43.658604, -79.382561) // the device, as Home keeps it
        // OkHttp's logger is captured during the wait, so the test can check that the distance
        // request's key appears in no log line.
        val httpLog = mutableListOf<String>()
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { httpLog.add(record.message) }
            override fun flush() = Unit
            override fun close() = Unit
        }
        logger.addHandler(handler)
        val home = open(HomeActivity.route(SearchItem(placeId = "place-eaton-centre", lat = "43.654440", long = "-79.380680")))
        // The handler is removed in finally, so a failed wait leaves no handler on the shared
        // logger for later tests.
        try {
            waitUntil { infoWindow(home)?.findViewById<View>(R.id.tvDistance_infoWindow)?.visibility == View.VISIBLE }
        } finally {
            logger.removeHandler(handler)
        }
        // this build is no debuggable one: the distance call's API key is in no log
        assertTrue(httpLog.none { it.contains(app.getString(R.string.google_api_key)) })

        // The ids are sorted so the check does not depend on the order of the marker views.
        assertEquals(listOf(1, 2, 3), machineIds(home))
        val window = infoWindow(home)!!
        assertEquals("10 Dundas St E", window.text(R.id.tvAddress_infoWindow))
        assertEquals("Toronto, ON M5B 2G9", window.text(R.id.tvAddressTwo_infoWindow))
        assertEquals("0.33KM", window.text(R.id.tvDistance_infoWindow)) // from the device, not the place
        assertEquals("3 Pizza Options - 13 in Stock", window.text(R.id.tvStock_infoWindow))

        // Offers load separately from the markers, so their count is waited for.
        waitUntil { pager(home).adapter?.count == 3 }
        assertEquals(View.VISIBLE, pager(home).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.offersPageIndicator).visibility)
        val offer = tapOffer(home)
        assertEquals(PromotionDetailsActivity::class.java.name, offer.component?.className)
        // The first page carries the first offer as the parcelable extra "data".
        assertEquals("Margherita Monday", offer.getParcelableExtra<APOOffersItem>("data")!!.offerName)
    }

    @Test
    fun currentLocationRefusedBeforeTheMapLoads() {
        HomeActivity.route(false).start(app)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The activity is built by hand from the started intent and driven only to resume, so the
        // permission is refused while the map is still absent.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).create().start().resume().get() // no looper turn: no map yet
        home.findViewById<View>(R.id.ivCurrentLocation_home).performClick()
        answerPermissions(home, false)
        assertEquals("Kindly allow location permission to show the current location.", ShadowToast.getTextOfLatestToast())
        waitUntil { machineIds(home).isNotEmpty() } // the map, once loaded, shows the fallback area
    }

    @Test
    fun markerInfoWindowSearchAndDrawer() {
        grantLocation()
        val home = open(HomeActivity.route(true))
        waitUntil { infoWindow(home) != null && pager(home).adapter?.count == 3 }

        // a marker tap selects that machine: its offers and its distance, the offers here answered first
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } // each request answered in call order
        try {
            markerOf(home, 3).performClick()
        } finally {
            RxJavaPlugins.reset()
        }
        // Machine 3 brings two offers, replacing the three shown before.
        waitUntil { infoWindow(home)?.text(R.id.tvAddress_infoWindow) == "111 Wellesley St W" && pager(home).adapter?.count == 2 }
        waitUntil { infoWindow(home)?.findViewById<View>(R.id.tvDistance_infoWindow)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, pager(home).visibility) // the distance's new info window keeps them
        assertEquals("Veggie Week", tapOffer(home).getParcelableExtra<APOOffersItem>("data")!!.offerName)

        // its info window opens the machine's details
        infoWindow(home)!!.performClick()
        val details = shadowOf(home).nextStartedActivity
        assertEquals(APODetailsActivity::class.java.name, details.component?.className)
        // The details intent carries the tapped machine, not the first one drawn.
        assertEquals("Queen's Park", details.getParcelableExtra<APOItem>("data")!!.apoName)

        // the search field asks Search for a place; an area without machines shows the message
        home.findViewById<View>(R.id.edtSearch_searchLocation).performClick()
        // A place far from every machine leaves no machines nearby, so the message shows and the
        // pager's tap opens the full menu instead of an offer.
        pickPlace(home, SearchItem(lat = "49.283000", long = "-123.120500"))
        waitUntil { home.findViewById<View>(R.id.edtMessage_aHome).visibility == View.VISIBLE }
        assertEquals(ApoDetailWithoutMap::class.java.name, tapOffer(home).component?.className)

        // back near the machines: none is drawn twice, the selected one's offers come back
        home.findViewById<View>(R.id.edtSearch_searchLocation).performClick()
        pickPlace(home, SearchItem(lat = "43.654440", long = "-79.380680"))
        waitUntil { home.findViewById<View>(R.id.edtMessage_aHome).visibility == View.GONE && pager(home).adapter?.count == 2 }
        // Returning to the first area must not draw a marker twice, so the sorted ids have to
        // match exactly.
        assertEquals(listOf(1, 2, 3), machineIds(home))
        assertEquals("Veggie Week", tapOffer(home).getParcelableExtra<APOOffersItem>("data")!!.offerName)

        // a tap on the bare map closes the info window and hides the offers
        surface(home).performClick()
        // The bare-map click hides the pager at once, with no wait.
        assertEquals(View.GONE, pager(home).visibility)

        // a drawer entry opens its screen
        home.findViewById<View>(R.id.tvFAQs_drawer).performClick()
        assertEquals(FAQActivity::class.java.name, nextStarted(home))
    }
}
