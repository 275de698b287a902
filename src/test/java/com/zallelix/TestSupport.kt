package com.zallelix

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import com.solralio.utils.router.ActivityBuilder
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
    }

    @After
    fun stopServer() {
        System.clearProperty("zallelix.api.host")
        server.stop()
    }

    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, a frame at a time, until [condition] holds, failing after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(10)
        }
    }

    /** Job 1 as the user starts it: the launcher runs until onboarding opens. */
    fun startApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).nextStartedActivity?.component?.className == OnBoardActivity::class.java.name }
    }

    fun grantLocation(lat: Double = 43.658604, lng: Double = -79.382561) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
    }

    fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /** Opens a screen the way its route() does, and returns it created, started and resumed. */
    fun <T : Activity> launch(route: ActivityBuilder<*>, screen: Class<T>): T {
        route.start(app)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(screen, intent).setup().get()
    }
}
