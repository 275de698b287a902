/*
 * Lets the user search for places or pizzas and return a chosen place to the caller. onCreate
 * decodes the pizza list from shared preferences, creates a Places client and fills the list with
 * recent searches from the local database. It then subscribes to text changes and clicks.
 * Non-empty text triggers getAutocomplete, which merges predictions with matching pizza names into
 * the adapter, while empty text goes through manageSearch to show recent searches. Tapping a place
 * stores it, fetches its coordinates and finishes with the item in the "data" extra; tapping a
 * pizza opens its details screen instead.
 */
package com.zallelix.ui.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.Log
import android.view.View
import com.solralio.utils.router.ActivityBuilder
import com.solralio.utils.router.Router
import com.solralio.utils.rx.RxTextWatcher
import com.solralio.utils.rx.RxViewsClick
import com.fasterxml.jackson.core.type.TypeReference
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.zallelix.R
import com.zallelix.application.ZalleLixApplication
import com.zallelix.data.entity.PizzaItem
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.AppBaseActivity
import com.zallelix.ui.common.base.mvp.presenter.BasePresenter
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresenterProvider
import com.zallelix.ui.common.base.mvp.presenter.lifecycle.PresentersProvider
import com.zallelix.ui.common.base.mvp.view.BaseView
import com.zallelix.ui.common.widgets.recycler.listeners.OnItemClickListener
import com.zallelix.ui.pizzaDetails.PizzaDetailsActivity
import com.zallelix.util.Constants
import com.zallelix.util.rest.JSONUtils
import com.zallelix.util.rx.RxSharedPreferences
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppBaseActivity<SearchPresenter, SearchView>(), SearchView, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    lateinit var layoutManager: LinearLayoutManager
    lateinit var searchAdapter: SearchAdapter
    private val bounds = LatLngBounds(LatLng(-0.0, 0.0), LatLng(0.0, 0.0))
    lateinit var placesClient: PlacesClient
    lateinit var permissions: RxPermissions
    // Decoded once in onCreate and then scanned by name in getAutocomplete, so it must be set
    // before the text watcher can fire.
    lateinit var pizzaType: List<PizzaItem>

    companion object {
        // Callers start this screen through the router and read the outcome from the result that
        // is set before finish.
        fun route(): ActivityBuilder<*> {
            return Router.activity(SearchActivity::class.java)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory always builds a SearchPresenter whatever modelClass asks for, which is why
        // the cast to T is unchecked.
        setPresenter(PresentersProvider.of(this, object : PresenterProvider.Factory {
            override fun <T : BasePresenter<out BaseView>> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SearchPresenter() as T
            }
        }).get(SearchPresenter::class.java), true)

        // Reads the JSON stored under "pizzaItem" and maps it to a list of PizzaItem; this happens
        // before the watcher is subscribed below.
        pizzaType = JSONUtils.jsonMapper.readValue(RxSharedPreferences.getString("pizzaItem"), object : TypeReference<List<PizzaItem>>() {})
        placesClient = Places.createClient(this)

        // Must run before the click listener is attached at the end of onCreate, because
        // searchAdapter is lateinit and is created here.
        setupAdapter()
        permissions= RxPermissions(this)
        // The icon is enabled only when both fine and coarse location are granted; every other
        // combination shows the denied drawable, and this check runs only once, in onCreate.
        if(permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
             if(permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                 ivCurrentLocation_search.setImageDrawable(resources.getDrawable(R.drawable.ic_current_location))
             }
            else{
                 ivCurrentLocation_search.setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
             }
        }else{
            ivCurrentLocation_search.setImageDrawable(resources.getDrawable(R.drawable.ic_current_location_denied))
        }

        // Empty text restores recent searches and hides the no-result labels; other text starts a
        // prediction request and hides the recent header until the response arrives.
        RxTextWatcher.create(edtSearch_searchLocation).subscribe {
            if (it.isEmpty()) {
                manageSearch(true)
                tvNoSearchFoundTitle.visibility = View.GONE
                tvNoSearchFound.visibility = View.GONE
            } else {
                getAutocomplete(it)
                manageSearch(false)
            }
            // The no-result message is refreshed on every change, so typing "ab" formats it with
            // "ab" even before any response.
            tvNoSearchFound.text=getString(R.string.lbl_tvNoSearchFound,it.toString())
        }

        RxViewsClick.create(ivBack_toolbar_search, ivClearSearch_searchAddress,ivCurrentLocation_search).subscribe {
            when (it.id) {
                R.id.ivBack_toolbar_search -> onBackPressed()
                R.id.ivCurrentLocation_search -> {
                    // The emitted value is ignored; both permissions are checked again, and if
                    // either is denied nothing happens and the screen stays open.
                    permissions.requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION).subscribe {
                        if(permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
                            // RESULT_OK with no "data" extra marks the current-location choice,
                            // unlike a picked place, which carries the item.
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }

                    }
                }
                R.id.ivClearSearch_searchAddress -> edtSearch_searchLocation.setText("")
            }
        }

        searchAdapter.setOnItemClickListener(object : OnItemClickListener<SearchItem> {
            override fun onItemClickListener(view: View, position: Int, item: SearchItem, vararg views: View) {
                // Pizza rows are built with an empty placeId in getAutocomplete, so only
                // prediction rows and rows that have a place id take this branch.
                if (item.placeId.isNotEmpty()) {
                    val dao = ZalleLixApplication.databaseInstance.dao()
                    // The item is stored before the fetch, so it shows up in recent searches even
                    // when the fetch fails.
                    dao.insert(item)
                    showProgress(null)
                    // Only these three fields are requested, so only they can be read from
                    // response.place.
                    val placeFields = listOf<Place.Field>(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)
                    val request = FetchPlaceRequest.builder(item.placeId, placeFields).build()
                    placesClient.fetchPlace(request).addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
                        override fun onSuccess(response: FetchPlaceResponse) {
                            val place = response.place
                            val latLng = place.latLng
                            // When latLng is null the safe call yields null and toString stores
                            // the text "null" in lat and long.
                            item.lat = latLng?.latitude.toString()
                            item.long = latLng?.longitude.toString()
                            var intent = Intent()
                            intent.putExtra("data", item)
                            setResult(Activity.RESULT_OK, intent)
                            hideProgress(null)
                            finish()
                        }

                    }).addOnFailureListener(object : OnFailureListener {
                        // On failure the screen still closes, but with RESULT_CANCELED and no
                        // extra.
                        override fun onFailure(exception: Exception) {
                            Log.e("TAG", exception.localizedMessage)
                            setResult(Activity.RESULT_CANCELED)
                            hideProgress(null)
                            finish()

                        }
                    })
                } else {
                    // A row with an empty placeId and pizzaId 0 does nothing when tapped.
                    if (item.pizzaId != 0)
                        PizzaDetailsActivity.route(item.pizzaId, "").start(this@SearchActivity)
                }


            }
        })
    }

    /**
     * Function to manage recent search
     */
    private fun manageSearch(showRecent: Boolean) {
        // true reloads every stored item into the adapter, replacing what is shown; false only
        // toggles headers and leaves the current list in place.
        if (showRecent) {
            ivClearSearch_searchAddress.visibility = View.GONE
            tvRecentSearchTitle.visibility = View.VISIBLE
            val searchItemDao = ZalleLixApplication.databaseInstance.dao()
            val searchItem = searchItemDao.getAll()
            setItems(searchItem, Constants.TAG.LIST)
            if (searchItem.isEmpty())
                tvNoRecentSearchFound.visibility = View.VISIBLE
            else
                tvNoRecentSearchFound.visibility = View.GONE
        } else {
            ivClearSearch_searchAddress.visibility = View.VISIBLE
            tvRecentSearchTitle.visibility = View.GONE
            tvNoRecentSearchFound.visibility = View.GONE
        }
    }

    /**
     * Function to show place autocomplete data
     */
    private fun getAutocomplete(constraint: CharSequence) {
        val request = FindAutocompletePredictionsRequest.newInstance(constraint.toString())
        val task = placesClient.findAutocompletePredictions(request)
        // A fresh list per request means each response replaces the adapter contents instead of
        // appending to them.
        val resultList = mutableListOf<SearchItem>()

        task.addOnSuccessListener(object : OnSuccessListener<FindAutocompletePredictionsResponse> {
            override fun onSuccess(response: FindAutocompletePredictionsResponse) {
                val predictions = response.autocompletePredictions
                for (prediction in predictions) {
                    // The CharacterStyle changes nothing, and toString drops the spans, so only
                    // the plain full text is kept.
                    resultList.add(SearchItem(prediction.placeId, prediction.getFullText(object : CharacterStyle() {
                        override fun updateDrawState(tp: TextPaint) {

                        }
                    }).toString()))
                }
                // Pizza matches are added only when both location permissions are granted.
                if(permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    for (item in pizzaType) {
                        // Matches case-insensitively against the field's current text rather than
                        // the constraint, so "mar" matches "Margherita".
                        if (item.pizzaName.contains(edtSearch_searchLocation.text.toString(),true)) {
                            // Inserting at 0 puts pizzas before places in reverse scan order:
                            // matching pizzas A then B end up as B, A, followed by the
                            // predictions.
                            resultList.add(0, SearchItem("", item.pizzaName,"","","",item.pizzaId))
                        }
                    }
                }
                // If the field was cleared before the response came back, the results are dropped
                // and the recent list shown by the watcher stays.
                if (!edtSearch_searchLocation.text.isNullOrEmpty()) {
                    setItems(resultList, Constants.TAG.LIST)
                }

                if (resultList.size==0 && !edtSearch_searchLocation.text.isNullOrEmpty()) {
                    tvNoSearchFoundTitle.visibility=View.VISIBLE
                    tvNoSearchFound.visibility=View.VISIBLE
                    // This replaces the empty result list just set with the recent searches, shown
                    // under the no-result labels.
                    manageSearch(true)
                } else if (!edtSearch_searchLocation.text.isNullOrEmpty()) {
                    manageSearch(false)
                    tvNoSearchFoundTitle.visibility=View.GONE
                    tvNoSearchFound.visibility=View.GONE
                }
            }
        })

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                Log.e("TAG", exception.localizedMessage)
                // showEmptyList has an empty body, so a failed request leaves whatever list is
                // already displayed.
                showEmptyList(Constants.TAG.LIST)
            }
        })
    }

    /**
     * Function to setup recycler view adapter.
     */
    private fun setupAdapter() {
        // The adapter is filled with recent searches here, so the list is populated before the
        // user types anything.
        searchAdapter = SearchAdapter()
        rvGoogleAddress.adapter = searchAdapter
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvGoogleAddress.layoutManager = layoutManager
        val searchItemDao = ZalleLixApplication.databaseInstance.dao()
        val searchItem = searchItemDao.getAll()
        setItems(searchItem, Constants.TAG.LIST)
        if(searchItem.isEmpty()){
            tvNoRecentSearchFound.visibility=View.VISIBLE
        }else{
            tvNoRecentSearchFound.visibility=View.GONE
        }
    }

    /**
     * Interface override methods
     */

    override fun setItems(items: MutableList<out SearchItem>, tag: Any?) {
        // Clearing first makes setList a full replacement rather than an addition.
        searchAdapter.clear()
        searchAdapter.setList(items)
    }

    override fun insertItems(items: MutableList<out SearchItem>, positionStart: Int, itemCount: Int, tag: Any?) {
        // Only notifies the adapter about the range; the items argument is not passed to it.
        searchAdapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun togglePagination(isEnable: Boolean, tag: Any?) {

    }

    override fun showEmptyList(tag: Any?) {

    }

    /**
     * Base class override methods
     */

    override fun onInflateLayout() = R.layout.activity_search

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the pizza details screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Override back transition animations here
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that the animation applies to the closing transition.
        overridePendingTransition(R.anim.pop_fade_out, R.anim.pop_fade_in)
    }

    /**
     * Google API client override
     */
    override fun onConnectionSuspended(cause: Int) {

    }

    // These callback bodies are empty, so connection events have no effect on this screen.
    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }
}
