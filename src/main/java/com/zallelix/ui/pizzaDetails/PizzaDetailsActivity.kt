/*
 * Shows one pizza's details and the machine locations that offer it, then fetches the distance to
 * each location one at a time. onCreate reads the pizza id and apoId extras, asks the presenter
 * for the details and sets up the two lists. The presenter answers through onPizzaDetailsReceived,
 * which fills the texts, prices and lists and may start the distance chain at index 0. Each
 * onDistanceReceived stores one distance and requests the next index. After the last one arrives,
 * the locations are sorted by distance. The chain reads coordinates from pizzaDetails by index, so
 * that field must be set before any distance arrives.
 */
package com.zallelix.ui.pizzaDetails

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxViewClick
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.google.android.gms.maps.model.LatLng
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.common.widgets.recycler.decoration.GridSpacesItemDecoration
import com.zallelix.ui.common.widgets.recycler.listeners.OnItemClickListener
import com.zallelix.util.CommonUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_pizza_details.*

import java.util.Locale

/**
 * Suppresses the lint warning about unused Rx results, because the back-button subscription in
 * onCreate discards its Disposable.
 */
@SuppressLint("CheckResult")
class PizzaDetailsActivity : AppBaseActivity<PizzaDetailsPresenter, PizzaDetailsView>(), PizzaDetailsView {

    private lateinit var apoListAdapter: APOListAdapter
    /**
     * Stays null until onPizzaDetailsReceived runs; setText and onDistanceReceived dereference it
     * with !!, so both depend on that callback having run first.
     */
    private var pizzaDetails: PizzaItem? = null
    private lateinit var ingredientsAdapter: IngredientsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var permission: RxPermissions
    /**
     * Passed to the presenter together with the pizza id when the details are requested.
     */
    private var apoId: String = ""
    /**
     * Read from the "data" extra with a default of 0, so it is never null once onCreate has run.
     */
    private var pizzaId: Int? = null

    override fun onInflateLayout(): Int = R.layout.activity_pizza_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory ignores modelClass and always builds a PizzaDetailsPresenter, then casts it
        // to the requested type without a check.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                return PizzaDetailsPresenter() as T
            }
        }).get(PizzaDetailsPresenter::class.java), true)

        // The keys "data" and "apoId" must match the ones written in route().
        pizzaId = intent.getIntExtra("data",0)
        apoId = intent.getStringExtra("apoId")
        permission = RxPermissions(this)

        // The result does not come back from this call; it comes back later through
        // onPizzaDetailsReceived.
        presenter?.getPizzaDetails(pizzaId!!, apoId)

        setupAdapter()
        // Tapping the toolbar back icon closes the screen.
        RxViewClick.create(ivBack_toolbar_pizzaDetails)
                .subscribe {
                    finish()
                }
    }

    /**
     * Presenter callback; it keeps the item so that the distance callbacks can reach its machine
     * locations by index.
     */
    override fun onPizzaDetailsReceived(pizzaItem: PizzaItem) {
        pizzaDetails = pizzaItem
        setText()
    }

    private fun setText() {
        ivPizza_pizzaDetails.setImageURI(pizzaDetails?.pizzaImage)
        tvPizzaName_pizzaDetails.text = pizzaDetails?.pizzaName
        tvCal_pizzaDetails.text = pizzaDetails?.calories
        tvPizzaDescription_pizzaDetails.text = pizzaDetails?.pizzaDescription

        // The string "0" means there is no offer, so only the actual price is shown, in black.
        // Otherwise the actual price is shown as the original price and offerPrice as the
        // discounted price, in the accent colour. For example, actualPrice "12.5" is formatted by
        // "%.2f" into "12.50" before it goes into lbl_price.
        if (pizzaDetails?.offerPrice == "0") {
            tvDiscountedPrice_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.actualPrice?.toDouble()))
            gone(tvOriginalPrice_pizzaDetails)
            tvDiscountedPrice_pizzaDetails.setTextColor(resources.getColor(android.R.color.black))
        } else {
            visible(tvOriginalPrice_pizzaDetails)
            tvOriginalPrice_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.actualPrice?.toDouble()))
            tvDiscountedPrice_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.offerPrice?.toDouble()))
            tvDiscountedPrice_pizzaDetails.setTextColor(resources.getColor(R.color.color_ef3340))
        }

        // The hot-variant block is filled only when hotPizzaName is non-empty. A null or empty
        // name hides its label, both prices and its view instead. The "0" offer rule is the same
        // as for the main price.
        if(!pizzaDetails?.hotPizzaName.isNullOrEmpty()){
            tvHotPizza_pizzaDetails.text = pizzaDetails?.hotPizzaName
            if (pizzaDetails?.hotPizzaOfferPrice == "0") {
                tvHotPizzaDiscountedPrize_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.hotPizzaPrice?.toDouble()))
                gone(tvHotPizzaOriginalPrize_pizzaDetails)
                tvHotPizzaDiscountedPrize_pizzaDetails.setTextColor(ResourcesCompat.getColor(resources, android.R.color.black, null))
            } else {
                visible(tvHotPizzaOriginalPrize_pizzaDetails)
                tvHotPizzaOriginalPrize_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.hotPizzaPrice?.toDouble()))
                tvHotPizzaDiscountedPrize_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.hotPizzaOfferPrice?.toDouble()))
                tvHotPizzaDiscountedPrize_pizzaDetails.setTextColor(ResourcesCompat.getColor(resources, R.color.color_ef3340, null))
            }
        }else{
            gone(tvHotPizza_pizzaDetails)
            gone(tvHotPizzaDiscountedPrize_pizzaDetails)
            gone(vHotPizza_pizzaDetails)
            gone(tvHotPizzaOriginalPrize_pizzaDetails)
        }

        // The cold-variant block follows the same rules as the hot one and also shows the baking
        // instructions.
        if(!pizzaDetails?.coldPizzaName.isNullOrEmpty()){
            tvColdPizza_pizzaDetails.text = pizzaDetails?.coldPizzaName
            tvColdPizzaInstructions_pizzaDetails.text = pizzaDetails?.bakingInstructions
            if (pizzaDetails?.coldPizzaOfferPrice == "0") {
                tvColdPizzaDiscountedPrize_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.coldPizzaPrice?.toDouble()))
                gone(tvColdPizzaOriginalPrize_pizzaDetails)
                tvColdPizzaDiscountedPrize_pizzaDetails.setTextColor(ResourcesCompat.getColor(resources, android.R.color.black, null))
            } else {
                visible(tvColdPizzaOriginalPrize_pizzaDetails)
                tvColdPizzaOriginalPrize_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.coldPizzaPrice?.toDouble()))
                tvColdPizzaDiscountedPrize_pizzaDetails.text = getString(R.string.lbl_price, String.format("%.2f", pizzaDetails?.coldPizzaOfferPrice?.toDouble()))
                tvColdPizzaDiscountedPrize_pizzaDetails.setTextColor(ResourcesCompat.getColor(resources, R.color.color_ef3340, null))
            }
        }else{
            gone(tvColdPizza_pizzaDetails)
            gone(tvColdPizzaDiscountedPrize_pizzaDetails)
            gone(vColdPizza_pizzaDetails)
            gone(tvColdPizzaOriginalPrize_pizzaDetails)
        }

        ingredientsAdapter.setList(pizzaDetails?.ingredients, true)
        apoListAdapter.setList(pizzaDetails?.machineLocation, true)
        // The distance chain starts only when both location permissions are granted, there is at
        // least one machine location and GPS is on. In every other case the error message is
        // shown, including when the list is empty.
        if (permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                permission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                pizzaDetails!!.machineLocation!!.size > 0 && CommonUtils.checkGpsStatus(this)) {
            // Starts the chain at index 0, measured from the application's stored current
            // location. Later indices are requested from onDistanceReceived.
            presenter?.getAPODistance(ZalleLixApplication.currentLocation,
                                      LatLng(pizzaDetails!!.machineLocation!![0].lat.toDouble(), pizzaDetails!!.machineLocation!![0].long.toDouble()),
                                      0)
        }
        else
            showError(null, "Please allow access to your location.")
    }

    /**
     * Ingredients are shown in a two-column vertical grid and machine locations in a vertical list
     * with dividers. Nested scrolling is turned off on both lists.
     */
    private fun setupAdapter() {
        ingredientsAdapter = IngredientsAdapter()
        rvIngredients_pizzaDetails.adapter = ingredientsAdapter
        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rvIngredients_pizzaDetails.layoutManager = layoutManager
        rvIngredients_pizzaDetails.addItemDecoration(GridSpacesItemDecoration(2, 0, false))
        rvIngredients_pizzaDetails.isNestedScrollingEnabled = false

        apoListAdapter = APOListAdapter()
        apoListAdapter.setOnItemClickListener(object : OnItemClickListener<APOItem> {
            override fun onItemClickListener(view: View, position: Int, item: APOItem?, views: Array<View>) {
                // Locale.ENGLISH keeps the decimal point in the coordinates whatever the device
                // locale is. For example, 52.5 and 13.4 become "daddr=52.500000,13.400000", not
                // comma-separated decimals that would clash with the comma between them.
                val gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", item?.lat?.toDouble(), item?.long?.toDouble()))
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // The intent is limited to the Google Maps app. When that app is not installed,
                // resolveActivity returns null and the tap does nothing.
                mapIntent.setPackage("com.google.android.apps.maps")
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                }
            }
        })

        rvMachineLocation_pizzaDetails.adapter = apoListAdapter
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvMachineLocation_pizzaDetails.layoutManager = linearLayoutManager
        rvMachineLocation_pizzaDetails.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).build())
        rvMachineLocation_pizzaDetails.isNestedScrollingEnabled = false
    }

    // Distances are requested one location at a time; the list is sorted once the last one arrives.
    override fun onDistanceReceived(response: DistanceMatrixResponse, index: Int) {
        // Takes the distance value from the first row and first element of the response, since
        // each request has a single origin and destination; a reply without rows gives 0.
        apoListAdapter.list[index].distance = response.firstElement()?.distance?.value ?: 0
        // Only the changed row is redrawn while distances are still arriving.
        apoListAdapter.notifyItemChanged(index)
        // On the last index, the list is sorted by ascending distance when it has more than one
        // item, and then redrawn in full. With three locations, this happens when index 2 arrives.
        if((apoListAdapter.list.size - 1) == index){
            if (apoListAdapter.list.size > 1) {
                apoListAdapter.list.apply{
                    sortBy { it.distance }
                }
            }
            apoListAdapter.notifyDataSetChanged()
        }
        // Coordinates come from pizzaDetails.machineLocation, the source of the adapter list. Its
        // indices still match because the adapter list is sorted only after the last reply. With
        // three locations: index 0 requests 1, index 1 requests 2, and index 2 requests nothing.
        if((index+1) < apoListAdapter.list.size)
        presenter?.getAPODistance(ZalleLixApplication.currentLocation,
                                  LatLng(pizzaDetails!!.machineLocation!![index + 1].lat.toDouble(), pizzaDetails!!.machineLocation!![index + 1].long.toDouble()),
                                  index + 1)
    }

    companion object {
        /**
         * Builds the launch request with the same two extras that onCreate reads back.
         */
        fun route(pizzaId: Int, apoId: String): ActivityBuilder<*> {
            return Router.activity(PizzaDetailsActivity::class.java).putExtra("data", pizzaId).putExtra("apoId", apoId)
        }
    }
}
