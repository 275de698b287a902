package com.zallelix.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.apoDetails.ApoDetailWithoutMap
import com.zallelix.ui.home.HomeActivity
import com.zallelix.ui.onboard.OnBoardActivity
import com.zallelix.ui.onboard.OnBoardingDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: onboarding. */
@RunWith(RobolectricTestRunner::class)
class OnBoardActivityTest : AppTest() {

    private fun open() = launch(OnBoardActivity.route(), OnBoardActivity::class.java)

    /** Taps "Find location" and returns the dialog's view once it shows. */
    private fun findLocation(onBoard: OnBoardActivity): View {
        onBoard.findViewById<View>(R.id.btnFindLocation_onBoarding).performClick()
        val tag = OnBoardingDialogFragment::class.java.simpleName
        waitUntil { (onBoard.supportFragmentManager.findFragmentByTag(tag) as? OnBoardingDialogFragment)?.dialog?.isShowing == true }
        return (onBoard.supportFragmentManager.findFragmentByTag(tag) as OnBoardingDialogFragment).dialog!!.window!!.decorView
    }

    /** The Home intent among the activities started so far (also permission requests), if any. */
    private fun home(activity: Activity) = started(activity, HomeActivity::class.java)

    @Test
    fun enterLocationSearchesAndOpensHomeAtThePlace() {
        val onBoard = open()
        val dialog = findLocation(onBoard)
        dialog.findViewById<View>(R.id.edtLocation_selectLocation_dialog).performClick()

        val place = SearchItem("place-cn-tower", "CN Tower, 290 Bremner Blvd, Toronto, ON, Canada", "43.642566", "-79.387057")
        pickPlace(onBoard, place)

        assertEquals(place, home(onBoard)!!.getParcelableExtra<SearchItem>("data"))
        assertTrue(onBoard.isFinishing)
    }

    @Test
    fun dialogChoicesMenuAndHeldPermissions() {
        // "See menu" opens the menu
        val menu = open()
        menu.findViewById<View>(R.id.btnSeeMenu_onBoarding).performClick()
        assertEquals(ApoDetailWithoutMap::class.java.name, nextStarted(menu))

        // maybe later: home without location
        val later = open()
        findLocation(later).findViewById<View>(R.id.tvMaybeLater_selectLocation_dialog).performClick()
        assertFalse(home(later)!!.getBooleanExtra("useCurrentLocation", true))
        assertTrue(later.isFinishing)

        // a search that returns no place: home with the current location; a cancelled one stays
        val noPlace = open()
        findLocation(noPlace).findViewById<View>(R.id.edtLocation_selectLocation_dialog).performClick()
        val search = shadowOf(noPlace).nextStartedActivity
        shadowOf(noPlace).receiveResult(search, Activity.RESULT_CANCELED, null)
        assertNull(home(noPlace))
        shadowOf(noPlace).receiveResult(search, Activity.RESULT_OK, Intent())
        assertTrue(home(noPlace)!!.getBooleanExtra("useCurrentLocation", false))

        // current location: refused at first, then granted from the dialog's icon
        val current = open()
        val dialog = findLocation(current)
        answerPermissions(current, false)
        assertNull(home(current))
        dialog.findViewById<View>(R.id.ivCurrentLocation_selectLocation_dialog).performClick()
        answerPermissions(current, true)
        waitUntil { current.isFinishing }
        assertTrue(home(current)!!.getBooleanExtra("useCurrentLocation", false))

        // both permissions already held: straight to home
        val held = open()
        assertTrue(home(held)!!.getBooleanExtra("useCurrentLocation", false))
        assertTrue(held.isFinishing)
    }
}
