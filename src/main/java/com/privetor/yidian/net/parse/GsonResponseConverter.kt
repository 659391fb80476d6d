/*
 * Converts a Retrofit response body to T in two passes over one buffered string. It first reads
 * the common BaseResponse envelope to reject unsuccessful replies, then re-reads the same text
 * with the typed adapter.
 */
package com.privetor.yidian.net.parse

import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.net.exception.ApiException
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken

import java.io.ByteArrayInputStream
import java.io.InputStreamReader

import kotlin.io.use
import kotlin.text.Charsets

import okhttp3.ResponseBody

import retrofit2.Converter

class GsonResponseConverter<T>(private val gson: Gson,private val adapter: TypeAdapter<T>):Converter<ResponseBody,T>{
    override fun convert(value:ResponseBody):T{
        // The whole body is read into memory once, because the stream can only be consumed once
        // but is parsed twice.
        val string=value.string()
        val response=gson.fromJson(string,BaseResponse::class.java)
        // A failed envelope closes the body and raises ApiException carrying the server's code and
        // message, so the typed adapter never runs.
        if (!response.isSuccess()){
            value.close()
            throw ApiException(response.code,response.message)
        }
        // The charset comes from the Content-Type header and falls back to UTF-8 when the header
        // or its charset is missing.
        val charset=value.contentType()
            ?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        val inputStream = ByteArrayInputStream(string.toByteArray(charset))
        val reader=InputStreamReader(inputStream,charset)
        val jsonReader=gson.newJsonReader(reader)
        return value.use {
            val result=adapter.read(jsonReader)
            // Any token left after the value, such as a second JSON object, makes the conversion
            // fail rather than silently ignoring it.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return@use result
        }
    }
}
