/*
 * Robolectric tests for the select-location screen. Each part launches the screen and answers its
 * permission request. It then checks which icon shows, whether home is started with a place or
 * with the useCurrentLocation flag, and whether the screen closes.
 */
package com.zallelix.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.selectLocation.SelectLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 3: the select location screen. */
@RunWith(RobolectricTestRunner::class)
class SelectLocationActivityTest : AppTest() {

    private fun open() = launch(SelectLocationActivity.route(), SelectLocationActivity::class.java)

    /**
     * createdFromResId gives the drawable resource the icon was set from, so the granted and
     * denied icons can be told apart.
     */
    private fun icon(activity: Activity) =
        shadowOf((activity.findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation)).drawable).createdFromResId

    @Test
    fun locationFieldSearchesAndOpensHomeAtThePlace() {
        val select = open()
        answerPermissions(select, false)
        assertEquals(R.drawable.ic_current_location_denied, icon(select))
        select.findViewById<View>(R.id.edtLocation_selectLocation).performClick()

        pickPlace(select, cnTowerPlace)

        // The SearchItem picked in search is handed on to home under "data" and must equal the one
        // picked.
        assertEquals(cnTowerPlace, home(select)!!.getParcelableExtra<SearchItem>("data"))
        assertTrue(select.isFinishing)
    }

    @Test
    fun maybeLaterCurrentLocationAndSearchWithoutPlace() {
        // maybe later: home without location, and the screen closes
        val later = open()
        answerPermissions(later, false)
        // Refusing alone starts nothing; home opens only on the tap below.
        assertNull(home(later))
        later.findViewById<View>(R.id.tvMaybeLater_selectLocation).performClick()
        // The default is true, so a missing extra would fail; the screen must put false
        // explicitly.
        assertFalse(home(later)!!.getBooleanExtra("useCurrentLocation", true))
        assertTrue(later.isFinishing)

        // a search that returns no place: home with the current location; a cancelled one stays
        val noPlace = open()
        answerPermissions(noPlace, false)
        noPlace.findViewById<View>(R.id.edtLocation_selectLocation).performClick()
        answerSearchWithoutPlace(noPlace)

        // the current-location icon asks again; granted: home with the current location
        val current = open()
        answerPermissions(current, false)
        current.findViewById<View>(R.id.ivCurrentLocation_selectLocation).performClick()
        answerPermissions(current, true)
        waitUntil { current.isFinishing }
        // Here the default is false, so only an explicit true passes.
        assertTrue(home(current)!!.getBooleanExtra("useCurrentLocation", false))

        // permissions already held: granted icon and straight to home
        val held = open()
        assertEquals(R.drawable.ic_current_location, icon(held))
        assertTrue(home(held)!!.getBooleanExtra("useCurrentLocation", false))
        // No wait is needed: with permissions held, home is started and the screen finishes during
        // launch.
        assertTrue(held.isFinishing)
    }
}
