package com.zallelix.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.home.HomeActivity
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

    /** The Home intent among the activities started so far (also permission requests), if any. */
    private fun home(activity: Activity) = started(activity, HomeActivity::class.java)

    private fun icon(activity: Activity) =
        shadowOf((activity.findViewById<ImageView>(R.id.ivCurrentLocation_selectLocation)).drawable).createdFromResId

    @Test
    fun locationFieldSearchesAndOpensHomeAtThePlace() {
        val select = open()
        answerPermissions(select, false)
        assertEquals(R.drawable.ic_current_location_denied, icon(select))
        select.findViewById<View>(R.id.edtLocation_selectLocation).performClick()

        val place = SearchItem("place-cn-tower", "CN Tower, 290 Bremner Blvd, Toronto, ON, Canada", "43.642566", "-79.387057")
        pickPlace(select, place)

        assertEquals(place, home(select)!!.getParcelableExtra<SearchItem>("data"))
        assertTrue(select.isFinishing)
    }

    @Test
    fun maybeLaterCurrentLocationAndSearchWithoutPlace() {
        // maybe later: home without location, and the screen closes
        val later = open()
        answerPermissions(later, false)
        assertNull(home(later))
        later.findViewById<View>(R.id.tvMaybeLater_selectLocation).performClick()
        assertFalse(home(later)!!.getBooleanExtra("useCurrentLocation", true))
        assertTrue(later.isFinishing)

        // a search that returns no place: home with the current location; a cancelled one stays
        val noPlace = open()
        answerPermissions(noPlace, false)
        noPlace.findViewById<View>(R.id.edtLocation_selectLocation).performClick()
        val search = shadowOf(noPlace).nextStartedActivity
        shadowOf(noPlace).receiveResult(search, Activity.RESULT_CANCELED, null)
        assertNull(home(noPlace))
        shadowOf(noPlace).receiveResult(search, Activity.RESULT_OK, Intent())
        assertTrue(home(noPlace)!!.getBooleanExtra("useCurrentLocation", false))

        // the current-location icon asks again; granted: home with the current location
        val current = open()
        answerPermissions(current, false)
        current.findViewById<View>(R.id.ivCurrentLocation_selectLocation).performClick()
        answerPermissions(current, true)
        waitUntil { current.isFinishing }
        assertTrue(home(current)!!.getBooleanExtra("useCurrentLocation", false))

        // permissions already held: granted icon and straight to home
        val held = open()
        assertEquals(R.drawable.ic_current_location, icon(held))
        assertTrue(home(held)!!.getBooleanExtra("useCurrentLocation", false))
        assertTrue(held.isFinishing)
    }
}
