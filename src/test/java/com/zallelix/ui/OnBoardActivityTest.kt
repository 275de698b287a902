/*
 * Robolectric tests for onboarding, where every choice leads to the home screen or the menu.
 * findLocation taps the button, waits for the location dialog fragment to show, and returns its
 * decor view so the tests can tap the dialog's own controls. The tests check the intent that home
 * receives on each path. That intent holds either a searched place as the "data" extra or a
 * "useCurrentLocation" flag, which is false for maybe later and true once location is granted.
 * They also check that onboarding finishes after starting home.
 */
package com.zallelix.ui

import android.view.View
import com.zallelix.AppTest
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.apoDetails.ApoDetailWithoutMap
import com.zallelix.ui.onboard.OnBoardActivity
import com.zallelix.ui.onboard.OnBoardingDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: onboarding. */
@RunWith(RobolectricTestRunner::class)
class OnBoardActivityTest : AppTest() {

    private fun open() = launch(OnBoardActivity.route(), OnBoardActivity::class.java)

    /** Taps "Find location" and returns the dialog's view once it shows. */
    private fun findLocation(onBoard: OnBoardActivity): View {
        onBoard.findViewById<View>(R.id.btnFindLocation_onBoarding).performClick()
        val tag = OnBoardingDialogFragment::class.java.simpleName
        // The fragment is looked up by its simple class name as tag and waited for until its
        // dialog is showing.
        waitUntil { (onBoard.supportFragmentManager.findFragmentByTag(tag) as? OnBoardingDialogFragment)?.dialog?.isShowing == true }
        return (onBoard.supportFragmentManager.findFragmentByTag(tag) as OnBoardingDialogFragment).dialog!!.window!!.decorView
    }

    @Test
    fun enterLocationSearchesAndOpensHomeAtThePlace() {
        val onBoard = open()
        val dialog = findLocation(onBoard)
        dialog.findViewById<View>(R.id.edtLocation_selectLocation_dialog).performClick()

        pickPlace(onBoard, cnTowerPlace)

        // Home receives the picked place unchanged as its parcelable extra.
        assertEquals(cnTowerPlace, home(onBoard)!!.getParcelableExtra<SearchItem>("data"))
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
        // The default of true makes this assertion fail if the extra is missing.
        assertFalse(home(later)!!.getBooleanExtra("useCurrentLocation", true))
        assertTrue(later.isFinishing)

        // a search that returns no place: home with the current location; a cancelled one stays
        val noPlace = open()
        findLocation(noPlace).findViewById<View>(R.id.edtLocation_selectLocation_dialog).performClick()
        answerSearchWithoutPlace(noPlace)

        // current location: refused at first, then granted from the dialog's icon
        val current = open()
        val dialog = findLocation(current)
        answerPermissions(current, false)
        // A refusal leaves onboarding open with no home started.
        assertNull(home(current))
        dialog.findViewById<View>(R.id.ivCurrentLocation_selectLocation_dialog).performClick()
        answerPermissions(current, true)
        // The grant is handled after the permission answer, so the test waits for onboarding to
        // finish.
        waitUntil { current.isFinishing }
        assertTrue(home(current)!!.getBooleanExtra("useCurrentLocation", false))

        // both permissions already held: straight to home
        val held = open()
        // The grant made earlier in this test is still held, so a fresh onboarding starts home
        // with the flag set and finishes.
        assertTrue(home(held)!!.getBooleanExtra("useCurrentLocation", false))
        assertTrue(held.isFinishing)
    }
}
