/*
 * Builds Retrofit service proxies that parse JSON with Gson over OkHttp clients with fixed
 * timeouts, connection retry and full body logging. getService uses a client that also carries
 * TokenIntercept, and getNoInterceptService uses one without it. Both clients let a subclass
 * adjust the builder through handleBuilder before it is built.
 */
package com.privetor.yidian.base

import com.privetor.yidian.model.viewmodel.api.TokenIntercept
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * @classname: BaseRetrofit
 * @description: Retrofit基类
 */
 abstract class BaseRetrofit {
 /**
  * Seconds, applied alike to the connect, write and read timeouts.
  */
 companion object{
     const val TIME_OUT = 30
 }
	
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // Added before the logging interceptor, so it runs outermost and the logger sees each
        // request as this interceptor passes it on.
        builder.addInterceptor(TokenIntercept(3))
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
               .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
               .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
               .retryOnConnectionFailure(true)
               .addInterceptor(loggingInterceptor)

        // Runs after all defaults are set, so a subclass can add interceptors or replace the
        // timeouts.
        handleBuilder(builder)
        return builder.build()
    }


    private fun getNoInterceptClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(loggingInterceptor)
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        handleBuilder(builder)
        return builder.build()
    }

    /**
     * Every call builds a fresh client and Retrofit instance, so services from repeated calls do
     * not share a connection pool.
     */
    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit.create(serviceClass)
    }

    fun <S> getNoInterceptService(serviceClass: Class<S>, baseUrl: String): S {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getNoInterceptClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(serviceClass)
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
