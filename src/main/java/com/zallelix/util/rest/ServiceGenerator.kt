package com.zallelix.util.rest

import android.content.pm.ApplicationInfo

import com.zallelix.application.ZalleLixApplication

import java.util.TimeZone
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Generates given type service.
 *
 */
object ServiceGenerator {

    private val httpClient = OkHttpClient.Builder()
    private val retrofitBuilder = Retrofit.Builder()
        .addConverterFactory(JacksonConverterFactory.create(JSONUtils.jsonMapper))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl("https://api.vending.example/api/")

    fun <T> createService(clazz: Class<T>): T {
        // Each request gets the device's current time zone ID, e.g. "Europe/Rome", as the
        // X-User-Timezone header.
        httpClient.addInterceptor { chain ->
            val request = chain.request()

            val builder = request.newBuilder()

            builder.header("X-User-Timezone", TimeZone.getDefault().id)

            // With the system property zallelix.api.host set ("host:port", e.g. by tests), every request
            // goes to http://host:port with its path and query kept; unset, the addresses stay as written.
            System.getProperty("zallelix.api.host")?.let { hostPort ->
                builder.url(request.url().newBuilder().scheme("http").host(hostPort.substringBefore(':'))
                    .port(hostPort.substringAfter(':').toInt()).build())
            }

            chain.proceed(builder.build())
        }

        val logging = HttpLoggingInterceptor()
        // BODY level logs headers and full request and response bodies (the API key in the distance
        // call's query among them), so only a debuggable build logs; a release build logs nothing.
        val debuggable = (ZalleLixApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        httpClient.addInterceptor(logging)
        // Connect, write and read each have their own five-minute limit.
        httpClient.connectTimeout(5, TimeUnit.MINUTES);
        httpClient.writeTimeout(5, TimeUnit.MINUTES);
        httpClient.readTimeout(5, TimeUnit.MINUTES);

        val client = httpClient.build()
        return retrofitBuilder.client(client).build().create(clazz)
    }
}
