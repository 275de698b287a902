/*
 * Collects stateless helpers on a singleton object: device and version lookups, a store link, a
 * connectivity check, an error dialog, GPS status and a distance calculation.
 * calculateDistanceInKM passes the raw distance in meters to round, which converts to kilometers
 * and then rounds. Because of that, round only gives sensible results for inputs in meters.
 */
package com.zallelix.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.zallelix.R

import io.reactivex.Observable

object CommonUtils {


    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(context: Context): Long {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28 (P), so older devices fall back to the int
        // versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
    }

    fun getAppURL(context: Context) =
        "https://play.google.com/store/apps/details?id=" + context.packageName

    fun checkInternetConnection(context: Context): Observable<Boolean> {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo

        // Connectivity is read once, at call time. The Observable emits that single snapshot and
        // completes, so subscribers never see later network changes.
        return Observable.just(networkInfo != null && networkInfo.isConnected)
    }

    fun showErrorDialog(context: Context, message: String): AlertDialog.Builder {
        val alertBuilder = AlertDialog.Builder(context, R.style.AppTheme_Dialog)
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.lbl_okay)) { dialog, _ ->
                dialog.dismiss()
            }

        // The message is set on the dialog created here, not on the builder. The returned builder
        // therefore carries the button and cancel settings but no message.
        alertBuilder.create().apply {
            setMessage(message)
            show()
        }
        return alertBuilder
    }

    fun calculateDistanceInKM(aCurrentLatLng: LatLng?, aCenterLatLng: LatLng?): Double {

        aCurrentLatLng?.let { aCurrentLatLng ->
            aCenterLatLng?.let { aCenterLatLng ->
                // Calculating the distance in meters
                val lCurrentLocation = Location("")
                lCurrentLocation.latitude = aCurrentLatLng.latitude
                lCurrentLocation.longitude = aCurrentLatLng.longitude

                val lCenterLocation = Location("")
                lCenterLocation.latitude = aCenterLatLng.latitude
                lCenterLocation.longitude = aCenterLatLng.longitude

                // distanceTo yields meters, and round turns them into kilometers with one decimal.
                // For example, 1234.5 m becomes 1.2345 km, then round(12.345) / 10 = 1.2.
                return round(lCurrentLocation.distanceTo(lCenterLocation), 1)
            }
        }

        // Reached when either point is null, so a missing point gives the same 0.0 as two
        // identical points.
        return 0.0
    }

    fun round(aObject: Any, aPlaces: Int): Double {

        var lMeters: Double? = null
        if (aObject is Number) {
            lMeters = aObject.toDouble()
        }
        // Converting meters to KM
        lMeters = lMeters!! * 0.001
        if (aPlaces < 0) throw IllegalArgumentException()

        // factor is 10 to the power of places. With 2 places, 1.2345 km becomes round(123.45) =
        // 123, and 123 / 100 = 1.23.
        val factor = Math.pow(10.0, aPlaces.toDouble()).toLong()
        return Math.round(lMeters * factor).toDouble() / factor
    }

    fun checkGpsStatus(context: Context): Boolean {
        var isGPSEnable = false
        try {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Getting GPS status
            isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        } catch (e: Exception) {
            Log.e("TAG", e.localizedMessage)
        } finally {
            // Returning from finally means a failure to get the service or read the provider
            // yields false instead of throwing.
            return isGPSEnable
        }
    }
}
