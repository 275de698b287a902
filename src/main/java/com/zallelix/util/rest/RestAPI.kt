/*
 * Retrofit service interface in which every call returns an RxJava Single that emits the parsed
 * body or an error. Relative paths resolve against the Retrofit instance's base URL. Most of them
 * take an apiVersion that fills the {api_version} segment and wrap their payload in
 * ResultResponse. Two calls use absolute URLs, so they skip the base URL: one posts an app status
 * check, and one queries the Google Maps Distance Matrix API.
 */
package com.zallelix.util.rest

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

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RestAPI {

    /**
     * Form encoding sends the "code" field as a URL-encoded form body. Callers that omit the
     * argument get the default value.
     */
    @FormUrlEncoded
    @POST("http://appstatus.example")
    fun checkAppStatus(
        @Field("code") units: String = "YOUR_APP_CODE"
    ): Single<Int>


    /**
     * The absolute URL overrides the base URL. Units default to imperial, and the caller must
     * supply the API key on each call.
     */
    @GET("https://maps.googleapis.com/maps/api/distancematrix/json")
    fun getDistance(
        @Query("units") units: String = "imperial",
        @Query("origins") origin: String,
        @Query("destinations") destination: String,
        @Query("key") key: String
    ): Single<DistanceMatrixResponse>

    /**
     * The path has a fixed v1 prefix, while the calls below take the version as a parameter.
     */
    @POST("v1/appLoad")
    fun appLoad(@Body appLoad: AppLoadRequest): Single<ResultResponse<AppLoadItem>>

    /**
     * Retrofit substitutes apiVersion into the path, URL-encoding it first, so a value such as
     * "v2" produces "v2/pizzaDetail".
     */
    @POST("{api_version}/pizzaDetail")
    fun getPizzaDetails(
        @Path("api_version") apiVersion: String,
        @Body request: PizzaDetailRequest
    ): Single<ResultResponse<PizzaItem>>

    /**
     * A plain GET that sends only the version path segment and no request body.
     */
    @GET("{api_version}/getAllPizzas")
    fun getDefaultAPO(
        @Path("api_version") apiVersion: String
    ): Single<ResultResponse<DefaultApoDetailsResponse>>

    @POST("{api_version}/getClosestAPODetail")
    fun getClosestAPO(
        @Path("api_version") apiVersion: String,
        @Body request: ClosestAPORequest
    ): Single<ResultResponse<APOItem>>

    /**
     * Takes the same APOOffersRequest body as getAPOOffersList, but it parses the response as
     * APODetailsResponse.
     */
    @POST("{api_version}/getAPODetails")
    fun getAPOPizza(
        @Path("api_version") apiVersion: String,
        @Body request: APOOffersRequest
    ): Single<ResultResponse<APODetailsResponse>>

    @POST("{api_version}/getAPOOffers")
    fun getAPOOffersList(
        @Path("api_version") apiVersion: String,
        @Body request: APOOffersRequest
    ): Single<ResultResponse<List<APOOffersItem>>>

    @POST("{api_version}/getVendingMachingBylocation")
    fun vendingMachineList(
        @Path("api_version") apiVersion: String,
        @Body request: VendingMachineRequest
    ): Single<ResultResponse<List<APOItem>>>


    /**
     * A POST with no body: only the version path segment changes between calls.
     */
    @POST("{api_version}/getfaq")
    fun getFAQ(@Path("api_version") apiVersion: String): Single<ResultResponse<List<FAQSectionItem>>>

    /**
     * The payload type is Any, so the response body is not mapped to a specific model class.
     */
    @POST("{api_version}/feedback")
    fun getFeedback(
        @Path("api_version") apiVersion: String,
        @Body request: FeedbackRequest
    ): Single<ResultResponse<Any>>
}
