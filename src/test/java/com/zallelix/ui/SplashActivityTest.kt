/*
 * Robolectric tests for app start. The launcher run ends at the app-status refusal, and appGranted
 * carries a refused splash past that check to the update check, the network check and the app-info
 * load. Each case is set up through the fake server data or the shadow ConnectivityManager. The
 * outcome is read back from the latest dialog or from preferences.
 */
package com.zallelix.ui

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.support.v7.app.AlertDialog
import android.view.View
import com.fasterxml.jackson.databind.node.ObjectNode
import com.zallelix.AppTest
import com.zallelix.application.ZalleLixApplication
import com.zallelix.util.rx.RxSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 1: app start from the launcher, which stops at the app-status refusal; the rest runs behind the check. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun launcherStopsAtTheAppStatusRefusal() {
        val splash = launchRefused()
        assertEquals(app.getString(com.zallelix.R.string.error_something_wrong), dialogMessage())
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun behindTheCheckAppInfoLoadsAndOnboardingOpens() {
        startApp()

        // The empty-string defaults make a missing key fail these asserts.
        assertEquals("v1", RxSharedPreferences.getString("api_version", ""))
        assertTrue(RxSharedPreferences.getString("pizzaItem", "").contains("Margherita"))
        assertEquals(server.data().get("appInfo").get("website").asText(), ZalleLixApplication.appLoad?.website)
    }

    /**
     * ShadowDialog keeps the most recently shown dialog, so this reads the dialog of the newest
     * splash.
     */
    private fun latestDialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()

    /** Behind the check, a newer server version shows the update dialog, with Cancel unless forced. */
    private fun updateDialog(force: Boolean): AlertDialog {
        (server.data().get("appInfo") as ObjectNode).put("androidVersion", 2).put("aosForceUpdate", force)
        launchRefused().appGranted(1)
        waitUntil { dialogMessage() == app.getString(com.zallelix.R.string.app_update_message) }
        return latestDialog() as AlertDialog
    }

    @Test
    fun startRules() {
        val forced = updateDialog(true)
        assertEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        // A forced update offers no Cancel button, so the update cannot be skipped.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // This second call rewrites the same appInfo fields with force false and launches a fresh
        // splash.
        assertEquals(View.VISIBLE, updateDialog(false).getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        // offline behind the check: the retry dialog
        val splash = launchRefused()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is cleared before appGranted so the checks behind it see no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        splash.appGranted(1)
        waitUntil { dialogMessage() == app.getString(com.zallelix.R.string.error_no_internet_connection) }
    }
}
