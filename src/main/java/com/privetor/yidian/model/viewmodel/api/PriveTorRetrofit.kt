/*
 * Supplies the app's PriveTorService instances: it adds a disk response cache to the OkHttp
 * builder and lazily builds two services, through getNoInterceptService and getService. Both use
 * the api.base.url system property, or its default, as base URL. Each is built on first access and
 * then reused.
 */
package com.privetor.yidian.model.viewmodel.api

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.base.BaseRetrofit
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Retrofit构建器
 */
object PriveTorRetrofit : BaseRetrofit() {

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // The cache lives in the app cache directory under responses, and 10 * 1024 * 1024 gives
        // 10,485,760 bytes.
        val httpCacheDirectory = File(PriveTorApplication.mContext.cacheDir.toString() + "/responses")
        // 10 MB 响应缓存
        val cacheSize = 10 * 1024 * 1024L
        builder.cache(Cache(httpCacheDirectory, cacheSize))
    }

    val no_intercept_service: PriveTorService by lazy {
        getNoInterceptService(
            PriveTorService::class.java,
            System.getProperty("api.base.url", "https://api.service.example")
        )
    }

    /** Kotlin callers also ask for the service as getService(). */
    @JvmName("serviceOf")
    fun getService(): PriveTorService = service

    /**
     * This property's getter takes the JVM name getService, so the no-argument function above is
     * renamed serviceOf.
     */
    val service: PriveTorService by lazy {
        getService(
            PriveTorService::class.java,
            System.getProperty("api.base.url", "https://api.service.example")
        )
    }

}
