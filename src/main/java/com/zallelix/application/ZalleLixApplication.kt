/*
 * Application subclass that runs once per process start and initializes shared services before any
 * activity runs. It stores itself, the Room database and nullable shared location and load data in
 * companion fields. It then initializes Fresco and Places and registers fonts by integer key.
 */
package com.zallelix.application

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.zallelix.R
import com.zallelix.data.entity.AppLoadItem
import com.zallelix.ui.common.widgets.fonts.FontUtils
import com.zallelix.util.db.SearchDatabase

class ZalleLixApplication : Application() {

    companion object {
        /**
         * Both lateinit fields are set in onCreate, so reading them earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: ZalleLixApplication
        lateinit var databaseInstance: SearchDatabase
        /**
         * These start null and are assigned by other code, so readers must handle null.
         */
        var currentLocation: LatLng? = null
        var appLoad: AppLoadItem? = null
    }

    override fun onCreate() {
        super.onCreate()
        // This must be set first because the database initializer below reads it.
        instance = this
        //Initialize room db instance
        databaseInstance = SearchDatabase.getInstance(instance)
        //Initialize Fresco
        Fresco.initialize(this)
        //Initialize places
        Places.initialize(instance, getString(R.string.google_api_key))
        //Initialize FontUtils
        FontUtils.addFont(1, "Roboto-Bold.ttf")
        FontUtils.addFont(2, "Roboto-Italic.ttf")
        FontUtils.addFont(10, "OpenSans-Light.ttf")
        FontUtils.addFont(15, "sf-ui-text-light.otf")
        FontUtils.addFont(14, "OpenSans-Regular.ttf")
        FontUtils.addFont(13, "OpenSans-Semibold.ttf")
        FontUtils.addFont(18, "Roboto-Medium.ttf")
        FontUtils.addFont(16, "OpenSans-Semibold.ttf")
        FontUtils.addFont(11, "Roboto-Thin.ttf")
        FontUtils.addFont(0, "Roboto-Regular.ttf")
        FontUtils.addFont(11, "SF-Pro-Display-Regular.otf")
    }
}
