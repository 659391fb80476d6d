/*
 * Plugs Gson into Retrofit for response bodies. For each declared return type it fetches a Gson
 * TypeAdapter and wraps it with the shared Gson in a GsonResponseConverter, which does the actual
 * parsing.
 */
package com.privetor.yidian.net.parse

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory(val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The adapter is resolved from the full reflective type, so generic return types such as
        // lists keep their element type.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseConverter(gson, adapter)
    }

    companion object {
        fun create() = create(Gson())
        /**
         * A null Gson throws NullPointerException with an explicit message; the public create
         * always passes a new default Gson.
         */
        private fun create(gson: Gson?) =
            if (gson == null) throw NullPointerException("gson == null")
            else GsonConverterFactory(gson)
    }

}
