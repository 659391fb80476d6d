package com.privetor.yidian.base

import com.google.gson.Gson
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

open class BaseRepository<out K, out M> {

    suspend fun <T> apiCall(call: suspend () -> BaseResponse<out T?>): BaseResponse<out T?> {
        return call()
    }

    /**
     * Any Exception from call other than cancellation becomes Result.error with its message,
     * or errorMessage when it has none, so callers get a Result
     * instead of a throw.
     */
    suspend fun <T> safeApiCall(call: suspend () -> Result<out T>, errorMessage: String): Result<out T> {
        return try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.error(e.message ?: errorMessage, null)
        }

    }

    open fun encaseBean(bean: Any): RequestBody {
        return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(bean))
    }
}
