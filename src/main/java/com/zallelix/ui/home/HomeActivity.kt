/*
 * Shows APO items as markers on a Google map, loads the items inside the visible area and shows
 * the selected item's offers in a pager below the map. The map becomes usable in onMapReady, which
 * picks a start position from the launch extras, the device location or a fixed fallback, and
 * mapConfiguration then installs the marker and camera listeners. When the user stops the camera,
 * getRadius asks the presenter for items around the view centre, and the presenter answers through
 * onAPOListReceived, onAPOOfferReceived and onDistanceReceived. The flags isApiCallNeeded and
 * isMarkerClicked are shared by the tap, camera-move and camera-idle listeners, so a user pan can
 * be told apart from the camera move that a marker tap causes. The drawer entries and the search
 * field open other screens, and a search result comes back through onActivityResult.
 */
package com.zallelix.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.solralio.utils.ViewUtils
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewClick
import com.solralio.utils.rx.RxViewsClick
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.APOOffersItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.apoDetails.APODetailsActivity
import com.zallelix.ui.apoDetails.ApoDetailWithoutMap
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.common.widgets.CustomInfoWindowGoogleMap
import com.zallelix.ui.common.widgets.fonts.FontEditText
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.faq.FAQActivity
import com.zallelix.ui.feedback.FeedbackActivity
import com.zallelix.ui.legal.LegalActivity
import com.zallelix.ui.promotion.PromotionDetailsActivity
import com.zallelix.ui.search.SearchActivity
import com.zallelix.ui.social.SocialActivity
import com.zallelix.util.CommonUtils
import com.zallelix.util.Constants
import com.rd.PageIndicatorView
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Receives the presenter's results as HomeView and the map as OnMapReadyCallback, so both sets of
 * callbacks run on this screen.
 */
@SuppressLint("CheckResult")
class HomeActivity : AppBaseActivity<HomePresenter, HomeView>(), OnMapReadyCallback, HomeView {

    private var mapCenterLatLng: LatLng? = null
    /**
     * False means the next camera idle must reload items. The idle listener sets it to true before
     * it calls getRadius, so one stop makes one request. A camera move clears it again unless a
     * marker tap caused that move.
     */
    var isApiCallNeeded = false
    var isMapMoving = false
    /**
     * Set by a marker tap so that the camera move from its animation keeps isApiCallNeeded true.
     * The camera idle that ends the move then fetches nothing. The flag is cleared on that idle
     * and after each list response.
     */
    var isMarkerClicked = false

    private lateinit var locationManager: LocationManager
    lateinit private var mFusedLocationProviderClient: FusedLocationProviderClient
    lateinit private var permission: RxPermissions
    private lateinit var offersAdapter: OffersAdapter
    /**
     * Last position the camera was sent to: the device location, a search result or the fallback.
     * It is set before each animateCamera that uses it.
     */
    var lastKnownLocation: LatLng? = null
    /**
     * Null until onMapReady. getRadius and onAPOListReceived return early while it is null, and
     * most other uses go through ?. to skip.
     */
    private var map: GoogleMap? = null
    /**
     * Item whose offers are shown. It is set by a marker tap or, while nothing is selected, by the
     * first item of a list response. A new list reads it to refresh the offers.
     */
    var selectedMarker: APOItem? = null
    /**
     * Items that already have a marker. Entries are only ever added, so an item drawn once keeps
     * its marker while the screen lives.
     */
    private var addedMarkerList = ArrayList<APOItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setPresenter(PresentersProvider.of(this,
                object : PresenterProvider.Factory {
                    // The factory ignores modelClass and always builds a HomePresenter, which
                    // matches the class passed to get below.
                    override fun <T : BasePresenter<out BaseView>?> create(modelClass: Class<T>): T {
                        return HomePresenter() as T
                    }
                }
        ).get(HomePresenter::class.java), true)

        permission = RxPermissions(this)
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // Here the call only sets the current-location icon; map is still null, so the my-location
        // layer is set again in onMapReady.
        setLocationGrantedConfig()

        // One subscription handles clicks on all of these views and dispatches on the view id.
        RxViewsClick.create(findViewById<ImageView>(R.id.ivBack_toolbar_home),
                findViewById<FontEditText>(R.id.edtSearch_searchLocation),
                findViewById<ImageView>(R.id.ivCurrentLocation_home),
                findViewById<FontTextView>(R.id.tvFeedback_drawer),
                findViewById<FontTextView>(R.id.tvFAQs_drawer),
                findViewById<FontTextView>(R.id.tvSocial_drawer),
                findViewById<FontTextView>(R.id.tvLegal_drawer),
                findViewById<FontTextView>(R.id.tvMenu_drawer))
                .subscribe { view ->
                    when (view.id) {
                        R.id.ivBack_toolbar_home -> {
                            findViewById<DrawerLayout>(R.id.aBase_drawerLayout).openDrawer(Gravity.START)
                        }
                        R.id.edtSearch_searchLocation -> {
                            // The request code must match the one handled in onActivityResult.
                            SearchActivity.route().returnResult(Constants.SEARCH_ACTIVITY_RESULT_CODE).start(this)
                        }
                        R.id.ivCurrentLocation_home -> {
                            getCurrentLocation()
                        }
                        R.id.tvFeedback_drawer -> {
                            // Each drawer entry closes the drawer before it starts its screen, so
                            // the drawer is shut when the user returns.
                            findViewById<DrawerLayout>(R.id.aBase_drawerLayout).closeDrawer(Gravity.START)
                            FeedbackActivity.route().start(this)
                        }
                        R.id.tvFAQs_drawer -> {
                            findViewById<DrawerLayout>(R.id.aBase_drawerLayout).closeDrawer(Gravity.START)
                            FAQActivity.route().start(this)
                        }
                        R.id.tvSocial_drawer -> {
                            findViewById<DrawerLayout>(R.id.aBase_drawerLayout).closeDrawer(Gravity.START)
                            SocialActivity.route().start(this)
                        }
                        R.id.tvLegal_drawer -> {
                            findViewById<DrawerLayout>(R.id.aBase_drawerLayout).closeDrawer(Gravity.START)
                            LegalActivity.route().start(this)
                        }
                        R.id.tvMenu_drawer -> {
                            findViewById<DrawerLayout>(R.id.aBase_drawerLayout).closeDrawer(Gravity.START)
                            ApoDetailWithoutMap.route().start(this)
                        }
                    }
                }

        // The map arrives later in onMapReady. The !! makes a layout without the map fragment fail
        // here instead.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

    }

    /**
     * Back closes an open start drawer, then an open end drawer; the screen is left only when both
     * drawers are closed.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.aBase_drawerLayout)
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map does nothing, so no markers or listeners are ever installed.
        googleMap?.also {
            this.map = it
            map!!.uiSettings.isMyLocationButtonEnabled = false
            // Repeated now that map is set, because the call in onCreate could not enable the
            // my-location layer.
            setLocationGrantedConfig()

            map!!.setInfoWindowAdapter(CustomInfoWindowGoogleMap(this@HomeActivity))

            // The useCurrentLocation extra is checked before data. True asks for the device
            // location, and getCurrentLocation calls mapConfiguration itself. False, or neither
            // extra, falls back to setTorontoLocation.
            if (intent.hasExtra("useCurrentLocation")) {
                if (intent.getBooleanExtra("useCurrentLocation", false)) {
                    getCurrentLocation()
                } else {
                    setTorontoLocation()
                    mapConfiguration()
                }
            } else if (intent.hasExtra("data")) {
                val searchItem = intent.getParcelableExtra<SearchItem>("data")
                val latitude = searchItem.lat.toDouble()
                val longitude = searchItem.long.toDouble()
                lastKnownLocation = LatLng(latitude, longitude)
                // The camera animation ends in a camera idle. mapConfiguration runs right after
                // this line, so its idle listener is in place to load the items around this point.
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude), Constants.CAMERA_ZOOM_LEVEL))
                mapConfiguration()
            } else {
                setTorontoLocation()
                mapConfiguration()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        // RxPermissions emits one Boolean for the two permissions, and it is true only when both
        // are granted.
        permission.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe { granted ->
            if (granted) {
                // The task can succeed with a null result; the !! below then throws, and the catch
                // moves the camera to the fallback.
                val locationResult: Task<Location> = mFusedLocationProviderClient.lastLocation
                locationResult.addOnCompleteListener {
                    if (it.isSuccessful) {
                        try {
                            lastKnownLocation = LatLng(it.result!!.latitude, it.result!!.longitude)
                            // Kept application-wide as the origin for the distance requests made
                            // from marker taps and list responses.
                            ZalleLixApplication.currentLocation = lastKnownLocation
                            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude), Constants.CAMERA_ZOOM_LEVEL))
                        } catch (e: Exception) {
                            setTorontoLocation()
                        }
                    } else {
                        setTorontoLocation()
                    }
                    // Listeners are set on every outcome, after the camera has been told where to
                    // go.
                    mapConfiguration()
                }
            } else {
                // setTorontoLocation posts its move with a delay, so the listeners installed here
                // are in place for the idle that the move causes.
                mapConfiguration()
                setTorontoLocation()
                Toast.makeText(this@HomeActivity, "Kindly allow location permission to show the current location.", Toast.LENGTH_LONG).show()
            }
            // Runs on both grant and denial, so the location icon and the map's location layer
            // follow the user's answer.
            setLocationGrantedConfig()
        }
    }

    /**
     * Each setOn call replaces the map's previous listener, so calling this more than once does
     * not stack listeners.
     */
    internal fun mapConfiguration() {
        map?.setOnMarkerClickListener { marker ->
            isMarkerClicked = true
            selectedMarker = marker.tag as? APOItem
            marker.showInfoWindow()
            // A tap selects the item, centres the camera on it and loads its offers. The camera
            // move this causes sees isMarkerClicked and does not reload the list.
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, Constants.CAMERA_ZOOM_LEVEL))
            presenter?.getAPOOffers(selectedMarker!!.apoId)
            // The distance is requested only when both permissions are granted and
            // CommonUtils.checkGpsStatus returns true; the origin is the application-wide
            // currentLocation.
            if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (CommonUtils.checkGpsStatus(this@HomeActivity)) {
                    presenter?.getAPODistance(ZalleLixApplication.currentLocation, LatLng(selectedMarker!!.lat.toDouble(), selectedMarker!!.long.toDouble()), marker)
                } else {
                    showError(null, "Please allow access to your location.")
                }
            } else {
                showError(null, "Please allow access to your location.")
            }

            // Returning true consumes the tap, so the map's default centring and info window do
            // not run on top of the ones above.
            true
        }
        // Closing a station's info window hides its offers. A marker that onDistanceReceived
        // replaces has lost its tag first: its window closes with it, but its offers stay.
        map?.setOnInfoWindowCloseListener { marker ->
            if (marker.tag != null) {
                gone(findViewById<ViewPager>(R.id.rvOffers))
                gone(findViewById<PageIndicatorView>(R.id.offersPageIndicator))
            }
        }
        // Example: the user drags, the move sets isApiCallNeeded to false, and the idle sets it to
        // true and calls getRadius. After a marker tap the move sets it to true, so the idle skips
        // getRadius and only clears isMarkerClicked.
        map?.setOnCameraIdleListener {
            if (!isApiCallNeeded) {
                isApiCallNeeded = true
                getRadius()
            }
            if (isMarkerClicked) {
                isMarkerClicked = false
            }
        }
        map?.setOnCameraMoveListener {
            isMapMoving = true
            if (isMarkerClicked) {
                isApiCallNeeded = true
            } else if (!isMarkerClicked) {
                isApiCallNeeded = false
            }
        }
    }

    /**
     * Sends no request while the map is null.
     */
    private fun getRadius() {
        map ?: return

        mapCenterLatLng = map!!.cameraPosition?.target
        val screenCoordinate = map!!.projection
        val bounds = screenCoordinate.visibleRegion.latLngBounds

        val diagonalCornerBounds = bounds.northeast
        val center = bounds.center

        // Radius of the visible area: distance from its center to the north-east corner
        val radiusInKM = CommonUtils.calculateDistanceInKM(diagonalCornerBounds, center);

        // Centre and radius go to the presenter as strings made by Kotlin's toString; for example,
        // a radius of 2.5 becomes "2.5".
        presenter?.getAPODetails(center.latitude.toString(), center.longitude.toString(), "$radiusInKM")
    }

    /**
     * Builds one page per offer. The 15sdp side padding with clipToPadding off leaves the edges of
     * neighbouring pages visible, and pageMargin puts 24 px between pages.
     */
    override fun onAPOOfferReceived(apoOffers: List<APOOffersItem>) {
        val rvOffers = findViewById<ViewPager>(R.id.rvOffers)
        val offersPageIndicator = findViewById<PageIndicatorView>(R.id.offersPageIndicator)
        if (apoOffers.isNotEmpty()) {
            rvOffers.adapter = CustomPagerAdapter(this@HomeActivity, apoOffers, true)
            rvOffers.clipToPadding = false
            rvOffers.setPadding(resources.getDimension(R.dimen._15sdp).toInt(), 0, resources.getDimension(R.dimen._15sdp).toInt(), 0)
            rvOffers.pageMargin = 24
            visible(rvOffers)
            // A single offer needs no page indicator.
            if (apoOffers.size == 1) {
                gone(offersPageIndicator)
            } else {
                visible(offersPageIndicator)
            }
        } else {
            // With no offers, both the pager and its indicator are hidden.
            gone(rvOffers)
            gone(offersPageIndicator)
        }
    }

    override fun onAPOListReceived(apoList: List<APOItem>) {
        // List results that arrive before the map exists are dropped.
        if (map == null) {
            return
        }
        val edtMessage = findViewById<FontTextView>(R.id.edtMessage_aHome)
        // An empty list shows the message and a single placeholder page, from an adapter that has
        // no offers.
        if (apoList.isEmpty()) {
            val rvOffers = findViewById<ViewPager>(R.id.rvOffers)
            edtMessage.visibility = View.VISIBLE
            rvOffers.adapter = CustomPagerAdapter(this@HomeActivity, null, false)
            rvOffers.clipToPadding = false
            rvOffers.setPadding(resources.getDimension(R.dimen._15sdp).toInt(), 0, resources.getDimension(R.dimen._15sdp).toInt(), 0)
            rvOffers.pageMargin = 24
            visible(rvOffers)
        } else {
            gone(edtMessage)
            // If the selected item is in the new list, its offers are requested again and the
            // pager refreshes.
            if (apoList.any { it.apoId == selectedMarker?.apoId }) {
                presenter?.getAPOOffers(selectedMarker!!.apoId)
            }
        }
        // addedMarkerList keeps each machine from being drawn twice when overlapping areas return
        // it again (with another distance), so machines are matched by apoId.
        apoList.forEachIndexed { index, it ->
            if (addedMarkerList.none { added -> added.apoId == it.apoId }) {
                val markerOption = MarkerOptions().position(LatLng(it.lat.toDouble(), it.long.toDouble())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker))
                val marker = map!!.addMarker(markerOption)
                marker.tag = it
                // Only the response's first item can be auto-selected, and only if it is new. For
                // example, with [A, B] and A already drawn, B gets a marker but is not selected.
                if (selectedMarker == null && index == 0) {
                    selectedMarker = it

                    // When a permission is missing or the GPS check fails, the error is shown and
                    // the info window opens without a distance.
                    if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (CommonUtils.checkGpsStatus(this@HomeActivity)) {
                                presenter?.getAPODistance(ZalleLixApplication.currentLocation, LatLng(selectedMarker!!.lat.toDouble(), selectedMarker!!.long.toDouble()), marker)
                            } else {
                                showError(null, "Please allow access to your location.")
                                marker.showInfoWindow()
                            }
                        } else {
                            showError(null, "Please allow access to your location.")
                            marker.showInfoWindow()
                        }
                    } else {
                        showError(null, "Please allow access to your location.")
                        marker.showInfoWindow()
                    }
                    // Offers are requested for the auto-selected item whether or not a distance
                    // was requested.
                    presenter?.getAPOOffers(selectedMarker!!.apoId)
                }
                addedMarkerList.add(it)
            }
        }
        // Clearing isMarkerClicked after each list stops an earlier tap from holding back the next
        // reload.
        isMarkerClicked = false
        isMapMoving = false
        // Set again on every list response. A tap on any info window opens the details screen for
        // the APOItem in that marker's tag.
        map!!.setOnInfoWindowClickListener { markerInfo ->
            APODetailsActivity.route(markerInfo.tag as APOItem).start(this@HomeActivity)
        }
    }

    internal fun setTorontoLocation() {
        // Handler() binds to the calling thread's looper, and the camera moves to the fixed
        // coordinates one second later.
        Handler().postDelayed({
            lastKnownLocation = LatLng(43.658604, -79.382561)
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(lastKnownLocation, Constants.CAMERA_ZOOM_LEVEL))
        }, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result returns before any handling.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {

            Constants.SEARCH_ACTIVITY_RESULT_CODE -> {
                // A result with data moves the camera to the chosen place, and the idle that
                // follows loads its items. A result without data asks for the device location
                // instead.
                if (data!!.hasExtra("data")) {
                    val searchItem = data.getParcelableExtra<SearchItem>("data")!!
                    val latitude = searchItem.lat.toDouble()
                    val longitude = searchItem.long.toDouble()
                    lastKnownLocation = LatLng(latitude, longitude)
                    map?.animateCamera(CameraUpdateFactory.newLatLngZoom(lastKnownLocation, Constants.CAMERA_ZOOM_LEVEL))
                    setLocationGrantedConfig()
                } else {
                    getCurrentLocation()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("MissingPermission")
    fun setLocationGrantedConfig() {
        if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            findViewById<ImageView>(R.id.ivCurrentLocation_home).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location))
            map?.isMyLocationEnabled = true
        } else {
            map?.isMyLocationEnabled = false
            findViewById<ImageView>(R.id.ivCurrentLocation_home).setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
        }
    }

    override fun onInflateLayout(): Int {
        return R.layout.activity_home
    }

    /**
     * With hasItems false the adapter shows one placeholder page, because getCount returns 1 for a
     * null or empty list. With hasItems true the list must be non-empty, since instantiateItem
     * indexes it.
     */
    inner class CustomPagerAdapter(var mContext: Context, var apoOffers: List<APOOffersItem>?, var hasItems: Boolean) : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Both this method and destroyItem cast the page to CardView, so the root view of
            // item_apo_offers must be a CardView.
            return view === obj as CardView
        }

        override fun getCount(): Int {
            return if (apoOffers.isNullOrEmpty().not()) apoOffers!!.size else 1
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = ViewUtils.inflateView(container, R.layout.item_apo_offers)
            if (hasItems) {
                var apoItem = apoOffers!![position]
                view.findViewById<SimpleDraweeView>(R.id.offerImage).setImageURI(apoItem.offerImage)
                // Tapping an offer page opens that offer's promotion details.
                RxViewClick.create(view).subscribe {
                    PromotionDetailsActivity.route(apoItem).start(mContext)
                }
            } else {
                // The placeholder image is loaded from a res: URI whose path is the drawable's id.
                // Tapping the placeholder opens ApoDetailWithoutMap.
                var imageUri = Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(R.drawable.default_offer_home.toString())
                        .build()
                view.findViewById<SimpleDraweeView>(R.id.offerImage).setImageURI(imageUri, this@HomeActivity)
                view.setOnClickListener {
                    ApoDetailWithoutMap.route().start(this@HomeActivity)
                }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the page view from its container without requesting a layout pass.
            container.removeViewInLayout(obj as CardView?)
        }
    }

    /**
     * The presenter passes back the same marker it received in getAPODistance, so the distance is
     * written into that marker's item.
     */
    override fun onDistanceReceived(response: DistanceMatrixResponse, marker: Marker) {
        (marker.tag as? APOItem)?.also {
            // The request has one origin and one destination, so the only element is row 0,
            // element 0. A missing distance, or a reply without rows, leaves 0 in the item.
            it.distance = response.firstElement()?.distance?.value ?: 0
        }
        val markerTag = marker.tag
        marker.tag = null
        marker.remove()
        // Re-add the marker so the info window shows the updated distance
        val markerOption = MarkerOptions().position(LatLng((markerTag as APOItem).lat.toDouble(), markerTag.long.toDouble())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker))
        val markerDT = map!!.addMarker(markerOption)
        markerDT.tag = markerTag
        // The rebuilt marker carries the same item and reopens its info window, so the selection
        // stays on screen with the new distance.
        markerDT.showInfoWindow()
    }

    companion object {
        /**
         * Opens the screen at a search result; onMapReady reads the data extra.
         */
        fun route(searchItem: SearchItem): ActivityBuilder<*> {
            return Router.activity(HomeActivity::class.java)
                    .putExtra("data", searchItem)
        }

        /**
         * True starts from the device location; false starts from the fallback position.
         */
        fun route(useCurrentLocation: Boolean): ActivityBuilder<*> {
            return Router.activity(HomeActivity::class.java)
                    .putExtra("useCurrentLocation", useCurrentLocation)
        }
    }
}
