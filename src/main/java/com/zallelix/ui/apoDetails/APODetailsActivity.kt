/*
 * Shows one APOItem passed in through the intent: its name, a fixed map marker, its address, stock
 * text, a grid of pizzas and the distance to it. The steps run as a chain. onCreate reads the item
 * and asks for the map, and onMapReady places the marker and calls setData. setData builds the
 * adapter and asks the presenter for the pizza list, and the list callback fills the grid and,
 * when location access and GPS allow, asks for the distance. setItems needs the adapter, and the
 * chain creates the adapter before the list is requested.
 */
package com.zallelix.ui.apoDetails

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewsClick
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.data.model.response.APODetailsResponse
import com.zallelix.data.model.response.DefaultApoDetailsResponse
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import com.zallelix.util.CommonUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_apodetails.*
import java.util.Locale

@SuppressLint("CheckResult")
class APODetailsActivity : AppBaseActivity<APODetailsPresenter, APOView>(), APOView, OnMapReadyCallback {

    companion object {
        /**
         * The item travels under the "data" key, which onCreate reads back with
         * getParcelableExtra, so the two keys must stay equal.
         */
        fun route(item: APOItem): ActivityBuilder<*> = Router
                .activity(APODetailsActivity::class.java)
                .putExtra("data", item)
    }


    private lateinit var pizzaAdapter: APOPizzaListAdapter

    var pizzaList = mutableListOf(PizzaItem(), PizzaItem(), PizzaItem(), PizzaItem(),
            PizzaItem(), PizzaItem(), PizzaItem(), PizzaItem())
    lateinit private var layoutManager: GridLayoutManager
    lateinit private var map: GoogleMap
    var permission: RxPermissions? = null
    var apoDetails: APOItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory builds a fresh APODetailsPresenter for whatever class is requested; the cast
        // is unchecked because the factory method is generic.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                return APODetailsPresenter() as T
            }
        }).get(APODetailsPresenter::class.java), true)
        // getMapAsync later calls onMapReady, and all the remaining screen setup hangs off that
        // callback.
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.mapFrag) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        // The progress stays up until onMapReady hides it.
        showProgress()
        apoDetails = intent.getParcelableExtra("data")
        tvAPOName_apoDetails.text = apoDetails?.apoName
        permission = RxPermissions(this)
        RxViewsClick.create(ivBack_toolbar_APODetails, ivLocation_apoDetails).subscribe {
            when (it.id) {
                R.id.ivBack_toolbar_APODetails -> onBackPressed()
                R.id.ivLocation_apoDetails -> {
                    // Locale.ENGLISH keeps a dot as the decimal mark, so lat 12.5 and long 77.25
                    // give "daddr=12.500000,77.250000".
                    val uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", apoDetails?.lat?.toDouble(), apoDetails?.long?.toDouble())
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    intent.setPackage("com.google.android.apps.maps")
                    // The intent is pinned to the maps package; if no activity resolves it, the
                    // tap does nothing.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }


    private fun setData() {
        // A non-empty address1 shows with address2 on the second line; otherwise the single
        // address field is used and the second line is cleared.
        if (!TextUtils.isEmpty(apoDetails?.address1)) {
            tvAPOAddress_APODetails.text = apoDetails?.address1
            tvAddressTwo_apoDetails.text = apoDetails?.address2
        } else {
            tvAPOAddress_APODetails.text = apoDetails?.address
            tvAddressTwo_apoDetails.text = ""
        }

        // A stock of 0 reads "Not in stock". Otherwise pizzaType "Veg" and stock 5 give "Veg Pizza
        // Options - 5 Stock".
        if (apoDetails?.stock == 0) tvStoke_apoDetails.text = "${apoDetails?.pizzaType} Pizza Options - Not in stock"
        else tvStoke_apoDetails.text = "${apoDetails?.pizzaType} Pizza Options - ${apoDetails?.stock} Stock"
        setupAdapter()

        presenter?.getPizzaList(apoDetails?.apoId)
    }

    private fun setupAdapter() {
        pizzaAdapter = APOPizzaListAdapter()
        rvPizza_apoDetails.adapter = pizzaAdapter
        // Two columns, scrolling vertically.
        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rvPizza_apoDetails.layoutManager = layoutManager
        // A tap opens the pizza details for that pizza, passing this item's apoId as a string.
        pizzaAdapter.setOnItemClickListener { view, position, item, views ->
            PizzaDetailsActivity.route(item.pizzaId, apoDetails!!.apoId.toString()).start(this)
        }
    }

    override fun onInflateLayout(): Int {
        return R.layout.activity_apodetails
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        hideProgress()
        // With a null map, setData never runs, so the address, stock and pizza list stay unfilled.
        googleMap?.let {
            map = it
            val apoLocation = LatLng(apoDetails!!.lat.toDouble(), apoDetails!!.long.toDouble())
            val markerOptions = MarkerOptions()
            markerOptions.position(apoLocation)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_apo_details_location_marker))
            map.addMarker(markerOptions).showInfoWindow()
            it.animateCamera(CameraUpdateFactory.newLatLngZoom(apoLocation, 17f))
            // Gestures are turned off, so the map stays on the marker at zoom 17.
            it.uiSettings.setAllGesturesEnabled(false)
            setData()
        }
    }

    override fun onAPOPizzaListReceived(response: APODetailsResponse) {
        tvLastUpdated_apoDetails.text = response.updatedTiming
        setItems(response.pizzaType)

        // isGranted only checks the permissions and does not ask for them, so a missing grant or
        // disabled GPS shows the error instead of requesting a distance from the app's stored
        // current location.
        if (permission!!.isGranted(ACCESS_FINE_LOCATION) && permission!!.isGranted(ACCESS_COARSE_LOCATION) && CommonUtils.checkGpsStatus(this)) {
            presenter?.getAPODistance(ZalleLixApplication.currentLocation, LatLng(apoDetails!!.lat.toDouble(), apoDetails!!.long.toDouble()))
        } else showError(error = "Please allow access to your location.")
    }

    override fun onDistanceReceived(response: DistanceMatrixResponse) {
        // A zero distance, or a reply without rows, leaves the previous text in place. The value is
        // divided by 1000 as metres, so 2345 shows "2.35KM".
        val metres = response.firstElement()?.distance?.value ?: 0
        if (metres != 0) {
            var km = (metres.toDouble() / 1000)
            tvDistance_apoDetails.text = "${String.format("%.2f", km)+"KM"}"
        }
    }

    override fun onDefaultAPOPizzaListReceived(response: DefaultApoDetailsResponse) {
    }

    override fun showEmptyList(tag: Any?) {
    }

    /**
     * Called from onAPOPizzaListReceived, after setupAdapter has set pizzaAdapter.
     */
    override fun setItems(items: MutableList<out PizzaItem>, tag: Any?) {
        pizzaAdapter.setList(items)


    }

    override fun insertItems(items: MutableList<out PizzaItem>, positionStart: Int, itemCount: Int, tag: Any?) {
    }

    override fun togglePagination(isEnable: Boolean, tag: Any?) {
    }


}
