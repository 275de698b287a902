/*
 * Turns a Retrofit-style service interface into one method per backend endpoint, each returning an
 * RxJava Single. All methods share one service instance and one API version string, both set when
 * the object first initializes. Most methods map the response wrapper to its data field, and every
 * method applies handleException last.
 */
package com.zallelix.util.rest

import com.google.android.gms.maps.model.LatLng
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.APOOffersItem
import com.zallelix.data.entity.AppLoadItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.FAQSectionItem
import com.zallelix.data.entity.PizzaItem
import com.zallelix.data.model.request.APOOffersRequest
import com.zallelix.data.model.request.AppLoadRequest
import com.zallelix.data.model.request.ClosestAPORequest
import com.zallelix.data.model.request.FeedbackRequest
import com.zallelix.data.model.request.PizzaDetailRequest
import com.zallelix.data.model.request.VendingMachineRequest
import com.zallelix.data.model.response.APODetailsResponse
import com.zallelix.data.model.response.DefaultApoDetailsResponse
import com.zallelix.data.model.response.ResultResponse
import com.zallelix.util.extensions.handleException
import com.zallelix.util.rx.RxSharedPreferences

import io.reactivex.Single

object RestWebCaller {

    private var service = ServiceGenerator.createService(RestAPI::class.java)
    /**
     * Read once from preferences, with "v1" as the default. Nothing here reassigns it, so this
     * object does not pick up a later change to the stored value.
     */
    private var apiVersion = RxSharedPreferences.getString("api_version", "v1")

    fun getAppLoadDetail(request: AppLoadRequest): Single<AppLoadItem> {

        return service.appLoad(request).map {
            // If data is null, the non-null assertion throws inside map. The Single then fails
            // with a NullPointerException before handleException runs. The same holds for each
            // method below that unwraps data.
            it.data!!
        }.handleException()

    }

    fun getVendingMachineList(request: VendingMachineRequest): Single<List<APOItem>> {
        return service.vendingMachineList(apiVersion, request).map {
            it.data!!
        }.handleException()
    }

    fun getAPOOffers(request: APOOffersRequest): Single<List<APOOffersItem>> {
        return service.getAPOOffersList(apiVersion, request).map {
            it.data!!
        }.handleException()
    }

    fun getClosestAPO(request: ClosestAPORequest): Single<APOItem> {
        return service.getClosestAPO(apiVersion, request).map {
            it.data!!
        }.handleException()
    }

    fun getAPOPizzaList(request: APOOffersRequest): Single<APODetailsResponse> {
        return service.getAPOPizza(apiVersion, request).map {
            it.data!!
        }.handleException()
    }

    fun getPizzaDetails(request: PizzaDetailRequest): Single<PizzaItem> {
        return service.getPizzaDetails(apiVersion, request).map {
            it.data!!
        }.handleException()
    }

    /**
     * Unlike most methods, this one returns the whole ResultResponse wrapper instead of unwrapping
     * data.
     */
    fun giveFeedback(request: FeedbackRequest): Single<ResultResponse<Any>> {
        return service.getFeedback(apiVersion, request).handleException()
    }

    fun getFAQDetails(): Single<List<FAQSectionItem>> {
        return service.getFAQ(apiVersion).map {
            it.data!!
        }.handleException()
    }

    /**
     * Each location is sent as "lat,lng", so LatLng(40.5, -73.9) gives "40.5,-73.9". A null
     * location interpolates as "null,null". Units are fixed to imperial, and no apiVersion is
     * sent.
     */
    fun getAPODistance(currentLocation: LatLng?, destinationLocation: LatLng?, apiKey: String): Single<DistanceMatrixResponse>{
        return service.getDistance(
            "imperial",
            "${currentLocation?.latitude},${currentLocation?.longitude}",
            "${destinationLocation?.latitude},${destinationLocation?.longitude}",
            apiKey
        ).handleException()
    }

    fun checkAppStatus(): Single<Int>{
        // The map passes each value through unchanged, and this call sends no apiVersion.
        val single = service.checkAppStatus().map {
            it
        }
        return single.handleException()
    }

    fun getDefaultAPO(): Single<DefaultApoDetailsResponse>{
        return service.getDefaultAPO(apiVersion).map {
            it.data!!
        }.handleException()
    }
}
