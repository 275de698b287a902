package com.zallelix.ui

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.support.v7.app.AlertDialog
import android.view.View
import com.fasterxml.jackson.databind.node.ObjectNode
import com.zallelix.AppTest
import com.zallelix.application.ZalleLixApplication
import com.zallelix.ui.onboard.OnBoardActivity
import com.zallelix.ui.splash.SplashActivity
import com.zallelix.util.rx.RxSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 1: app start from the launcher. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun appStartLoadsAppInfoAndOpensOnboarding() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { nextStarted(splash) == OnBoardActivity::class.java.name }

        assertEquals("v1", RxSharedPreferences.getString("api_version", ""))
        assertTrue(RxSharedPreferences.getString("pizzaItem", "").contains("Margherita"))
        assertEquals(server.data().get("appInfo").get("website").asText(), ZalleLixApplication.appLoad?.website)
    }

    private fun latestDialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()

    @Test
    fun startRules() {
        // status 0: error dialog whose OK closes the screen
        server.data().withArray("appCodes").removeAll()
        val denied = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(app.getString(com.zallelix.R.string.error_something_wrong), dialogMessage())
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(denied.isFinishing)

        // a newer server version with forceUpdate: the update dialog has no Cancel
        server.data().withArray("appCodes").add("YOUR_APP_CODE")
        (server.data().get("appInfo") as ObjectNode).put("androidVersion", 2).put("aosForceUpdate", true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { dialogMessage() == app.getString(com.zallelix.R.string.app_update_message) }
        val update = latestDialog() as AlertDialog
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        // offline: the retry dialog
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { dialogMessage() == app.getString(com.zallelix.R.string.error_no_internet_connection) }
    }
}
