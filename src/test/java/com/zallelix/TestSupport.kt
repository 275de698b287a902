/*
 * Shared base for Robolectric tests that drive the app's screens against a stub API server. Each
 * test gets a new server, cleared app statics and a new search database, and all of these are
 * undone afterwards. The helpers work on the intents Robolectric records, and reading an intent
 * removes it, so finding one screen also discards the intents looked past. waitUntil is how tests
 * wait for Rx work.
 */
package com.zallelix

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.zallelix.util.db.SearchDatabase
import org.robolectric.shadows.ShadowDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import com.solralio.utils.router.ActivityBuilder
import com.zallelix.ui.home.HomeActivity
import com.zallelix.ui.onboard.OnBoardActivity
import com.zallelix.ui.splash.SplashActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/**
 * Base of the app's tests: a fresh API replacement per test, the setting pointed at it, and the
 * helpers to wait for the app's Rx chains (io thread, then the main looper).
 */
abstract class AppTest {

    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start()
        System.setProperty("zallelix.api.host", server.hostPort())
        // A fresh app, as in a new process: the statics of the last test's app go.
        ZalleLixApplication.currentLocation = null
        ZalleLixApplication.appLoad = null
        // Reached by reflection. Closing first releases the previous test's database before a new
        // one is built for this test's application.
        val database = SearchDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (database.get(null) as SearchDatabase?)?.close()
        database.set(null, null)
        // getInstance now builds a fresh database, because INSTANCE was just nulled.
        ZalleLixApplication.databaseInstance = SearchDatabase.getInstance(app as Application)
    }

    @After
    fun stopServer() {
        // Cleared so that the next test's @Before sets its own host.
        System.clearProperty("zallelix.api.host")
        server.stop()
    }

    /**
     * Robolectric makes a new application for each test, so this value changes between tests.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, a frame at a time, until [condition] holds, failing after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        // The deadline uses wall-clock time, not the looper clock that idleFor moves.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Advances the paused main looper by 16 ms and runs whatever has come due, such as
            // results posted to the main thread scheduler.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            // Gives background threads time to finish their part before the next frame.
            Thread.sleep(10)
        }
    }

    /** The launcher, stopped at the app-status refusal (the licence check's replacement always refuses). */
    fun launchRefused(): SplashActivity {
        // setup() creates, starts, resumes and shows the activity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The refusal appears as a dialog, so the test waits for that dialog's message.
        waitUntil { dialogMessage() == app.getString(R.string.error_something_wrong) }
        return splash
    }

    /** Job 1 behind the app-status check: the test's own grant, then the real app-info load until onboarding opens. */
    fun startApp() {
        val splash = launchRefused()
        splash.appGranted(1)
        // Each poll removes one recorded intent, so the loop runs until the onboarding intent
        // itself comes out.
        waitUntil { shadowOf(splash).nextStartedActivity?.component?.className == OnBoardActivity::class.java.name }
    }

    fun grantLocation(lat: Double = 43.658604, lng: Double = -79.382561) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // An enabled GPS provider with a last known fix, so asking the manager for its last GPS
        // location returns lat and lng.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
    }

    /**
     * Removes the intent it reads, so two calls see two different intents.
     */
    fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /** The newest intent [activity] started for [screen], looking past the others (e.g. permission requests). */
    fun started(activity: Activity, screen: Class<*>): Intent? = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.component?.className == screen.name }

    /** The Home intent among the activities [activity] started so far (also permission requests), if any. */
    fun home(activity: Activity) = started(activity, HomeActivity::class.java)

    /** The text of the view [id] under this view (a row, a window). */
    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The text of the view [id] on this screen. */
    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The message of the newest dialog. */
    fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Answers the pending permission request as Android does, granting the permissions first when [granted]. */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        // The names the activity last asked for; each one gets the same answer.
        val names = shadowOf(activity).lastRequestedPermission.requestedPermissions
        // requestPermissions starts this system intent for a result, and the result must be
        // delivered against the same intent.
        val ask = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        // Granting on the application first makes later permission checks agree with the result
        // sent.
        if (granted) shadowOf(app as Application).grantPermissions(*names)
        // Example: two names with granted gives results {0, 0}; refused gives {-1, -1}.
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
    }

    /** Answers the place search that [activity] opened for result 123 with [place], as the user picks it. */
    fun pickPlace(activity: Activity, place: SearchItem) {
        // Fails the test unless the latest start for a result is the search screen with that
        // request code.
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, search.intent.component?.className)
        assertEquals(123, search.requestCode)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("data", place))
    }

    /** The place the place service gives for the CN Tower. */
    val cnTowerPlace = SearchItem("place-cn-tower", "CN Tower, 290 Bremner Blvd, Toronto, ON, Canada", "43.642566", "-79.387057")

    /**
     * Answers the place search that [activity] just opened: cancelled, it opens nothing; then
     * without a place, it opens Home at the current location.
     */
    fun answerSearchWithoutPlace(activity: Activity) {
        val search = shadowOf(activity).nextStartedActivity
        // The result intent is null, as the platform sends it when the user backs out.
        shadowOf(activity).receiveResult(search, Activity.RESULT_CANCELED, null)
        // home() removes recorded intents while it looks, so this also clears those that came
        // before.
        assertNull(home(activity))
        // The same search intent is answered a second time, now with RESULT_OK and no extras.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, Intent())
        // The !! fails the test when no Home intent was started.
        assertTrue(home(activity)!!.getBooleanExtra("useCurrentLocation", false))
    }

    /** Lets the maps app take navigation intents, so that the screens send them. */
    fun installMapsApp() {
        // The maps app's component, registered with the package manager as if it were installed.
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        // A VIEW filter for http data, so that resolving an http VIEW intent finds this activity.
        shadowOf(app.packageManager).addIntentFilterForActivity(maps,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
    }

    /** Opens a screen the way its route() does, and returns it created, started and resumed. */
    fun <T : Activity> launch(route: ActivityBuilder<*>, screen: Class<T>): T {
        // app is not an Activity, so start adds FLAG_ACTIVITY_NEW_TASK and ignores any request
        // code.
        route.start(app)
        // Starts from the application context are recorded on the application, not on an activity.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Building the activity from the recorded intent gives the screen the route's extras.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }
}
