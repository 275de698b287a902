/*
 * Shows one offer passed in as a parcelable extra, lists its pizza types and finds the nearest APO
 * to the user. onCreate reads the offer and wires the presenter and click handlers. setupAdapter
 * must run before setData, because setData fills the list through setItems. setData ends by
 * requesting location permission, and a successful location task asks the presenter for the
 * closest APO. onClosestAPODetailsReceived fills the APO card, keeps it for the map button and
 * asks for the distance, which onDistanceReceived shows in kilometres.
 */
package com.zallelix.ui.promotion

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewsClick
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.zallelix.R
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.APOOffersItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.util.CommonUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_promotion_details.*
import java.util.Locale

@SuppressLint("CheckResult")
class PromotionDetailsActivity : AppBaseActivity<PromotionPresenter, PromotionView>(), PromotionView {

    var pizzaList: MutableList<PizzaItem> = mutableListOf(
            PizzaItem(), PizzaItem(), PizzaItem(), PizzaItem(),
            PizzaItem(), PizzaItem(), PizzaItem(), PizzaItem())
    private lateinit var pizzaListAdapter: PizzaListAdapter
    /**
     * Set only in onClosestAPODetailsReceived; while it is null the location button does nothing.
     */
    private var closestAPODetails: APOItem? = null
    private var offerItem : APOOffersItem? = null
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Filled only when a successful location task returns a location, then passed as the origin of
     * the distance request, so it stays null if no location was obtained.
     */
    private var lastKnownLatLong : LatLng? = null
    private lateinit var layoutManager: LinearLayoutManager
    override fun onInflateLayout(): Int {
        return R.layout.activity_promotion_details
    }

    companion object {
        /**
         * Puts the offer under the "data" key that onCreate reads; setData dereferences offerItem
         * with !!, so the screen needs this extra.
         */
        fun route(offer: APOOffersItem): ActivityBuilder<*> = Router.activity(PromotionDetailsActivity::class.java)
                .putExtra("data", offer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offerItem = intent.getParcelableExtra("data")
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // The factory ignores modelClass and always builds a PromotionPresenter, which matches the
        // only class requested through get below.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                return PromotionPresenter() as T
            }
        }).get(PromotionPresenter::class.java), true)

        // One subscription serves both views, and the clicked view's id picks the action.
        RxViewsClick.create(ivBack_toolbar_PromotionDetails, ivLocation_item)
                .subscribe {
                    when (it.id) {
                        R.id.ivBack_toolbar_PromotionDetails -> {
                            onBackPressed()
                        }

                        R.id.ivLocation_item -> {
                            if (closestAPODetails != null) {
                                // Locale.ENGLISH keeps a dot as the decimal separator, so
                                // coordinates 12.5 and 77.25 format as daddr=12.500000,77.250000
                                // rather than with commas inside the query.
                                val uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", closestAPODetails?.lat?.toDouble(), closestAPODetails?.long?.toDouble())
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                                // Pinned to the maps app package; if no activity resolves the
                                // intent, resolveActivity returns null and the click is ignored.
                                intent.setPackage("com.google.android.apps.maps")
                                if (intent.resolveActivity(packageManager) != null) {
                                    startActivity(intent)
                                }
                            }

                        }
                    }

                }
        setupAdapter()
        setData()

    }

    private fun setData() {
        ivPromotion_promotionDetails.setImageURI(offerItem?.offerImage)
        tvOfferName_promotionDetails.text = offerItem?.offerName
        tvOfferDescription_promotionDetails.text = offerItem?.offerDescription
        tvDisclaimerDetails_promotionDetails.text = offerItem?.offerDisclaimer
        // An empty pizza type list skips setItems, leaving the adapter empty.
        if (!offerItem!!.pizzaType.isEmpty()) {
            setItems(offerItem!!.pizzaType.toMutableList(), null)
        }
        // Runs after the offer fields and list are filled, so they show even when location is
        // refused.
        getCurrentLocation()

    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe {
                    // RxPermissions emits true only when every requested permission is granted.
                    if (it) {
                        if (CommonUtils.checkGpsStatus(this)) {
                            val locationResult = mFusedLocationProviderClient.lastLocation
                            locationResult.addOnCompleteListener(object : OnCompleteListener<Location> {
                                override fun onComplete(task: Task<Location>) {
                                    if (task.isSuccessful) {
                                        // A successful task with no location still calls the
                                        // presenter, with both coordinates passed as empty
                                        // strings.
                                        presenter?.getClosestAPO(offerItem?.offerId,
                                                task.result?.latitude?.toString() ?: "",
                                                task.result?.longitude?.toString() ?: "")
                                        // The last location may be absent even when the task succeeds
                                        task.result?.let { location ->
                                            lastKnownLatLong = LatLng(location.latitude, location.longitude)
                                        }
                                    } else {
                                        // Denied permission, GPS off and a failed location task
                                        // all hide the closest-APO group.
                                        cgClosestAPO.gone()
                                    }
                                }
                            })
                        } else {

                            showError(null, "Please allow access to your location.");
                            cgClosestAPO.gone()
                        }
                    } else {
                        showError(null, "Please allow access to your location.");
                        cgClosestAPO.gone()
                    }
                }
    }

    private fun setupAdapter() {

        pizzaListAdapter = PizzaListAdapter()
        rvPizza_promotionDetails.adapter = pizzaListAdapter

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvPizza_promotionDetails.layoutManager = layoutManager
        rvPizza_promotionDetails.isNestedScrollingEnabled = false
    }

    /**
     * Replaces the adapter contents with the given items, and tag is not used.
     */
    override fun setItems(items: MutableList<out PizzaItem>, tag: Any?) {
        pizzaListAdapter.setList(items,true)
    }

    override fun insertItems(items: MutableList<out PizzaItem>, positionStart: Int, itemCount: Int, tag: Any?) {

    }

    override fun togglePagination(isEnable: Boolean, tag: Any?) {

    }

    override fun showEmptyList(tag: Any?) {

    }

    override fun onClosestAPODetailsReceived(apoItem: APOItem) {
        cgClosestAPO.visible()
        closestAPODetails = apoItem
        // When address1 is null or empty, the single address field fills the first line and the
        // second line is cleared, so no earlier text remains there.
        if (apoItem.address1.isNullOrEmpty()) {
            tvAddress_item.text = apoItem.address
            tvAddressTwo_item.text = ""
        } else {
            tvAddress_item.text = apoItem.address1
            tvAddressTwo_item.text = apoItem.address2
        }
        // The origin is the stored last location, which may still be null, and the destination is
        // this APO's coordinates.
        presenter?.getAPODistance(lastKnownLatLong, LatLng(apoItem.lat.toDouble(), apoItem.long.toDouble()))
        // Two spaces separate the count from the label, so a stock of 5 shows as "5  In Stock".
        tvStock_item.text = "${apoItem.stock}  In Stock"
    }

    override fun onDistanceReceived(response: DistanceMatrixResponse) {
        // Distance value is taken as metres from the first row and element, which is the single
        // origin and destination pair. For example, 2345 becomes 2.345 and shows as "2.35KM". A
        // reply without that element, or with no route for the pair (status not "OK"), shows none.
        val element = response.firstElement()?.takeIf { e -> e.status == "OK" } ?: return
        val distanceInKm = element.distance.value.toDouble() / 1000
        // "%.2f" formats with the default locale, so the decimal separator here can differ from
        // the dot forced in the map URI.
        tvDistance_item.text = "%.2f".format(distanceInKm) + "KM"
    }

}
