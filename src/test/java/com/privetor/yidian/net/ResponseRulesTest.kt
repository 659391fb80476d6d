/*
 * Checks how raw replies become data. GsonResponseConverter parses the code/message/data envelope
 * into BaseResponse<Item>. It returns the envelope whole on code 0, throws ApiException with the
 * server's code and message on a non-zero code such as 20005, and rejects input that has content
 * after the JSON. BaseRepository.safeApiCall passes the block's Result through on success and
 * turns a thrown exception into an ERROR result.
 */
package com.privetor.yidian.net

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.base.Result
import com.privetor.yidian.net.exception.ApiException
import com.privetor.yidian.net.parse.GsonResponseConverter
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

/** How a reply of the backend becomes data or an error: the envelope's code and the repositories' safety net. */
class ResponseRulesTest {

    private data class Item(val id: Long, val name: String)

    private val gson = Gson()
    private val type = object : TypeToken<BaseResponse<Item>>() {}

    /**
     * The converter gets the adapter for the whole envelope type, not for Item alone, and reads a
     * UTF-8 JSON body.
     */
    private fun convert(json: String): BaseResponse<Item> =
        GsonResponseConverter(gson, gson.getAdapter(type))
            .convert(json.toResponseBody("application/json; charset=utf-8".toMediaType()))

    @Test
    fun envelopeWithCodeZeroIsParsedWhole() {
        val reply = convert("""{"code":0,"message":"ok","data":{"id":123456,"name":"a"}}""")
        assertEquals(Item(123456, "a"), reply.data)
    }

    @Test
    fun envelopeWithOtherCodeThrowsItsCodeAndMessage() {
        val e = assertThrows(ApiException::class.java) {
            convert("""{"code":20005,"message":"短信验证码错误","data":null}""")
        }
        assertEquals(20005, e.code)
        assertEquals("短信验证码错误", e.message)
    }

    @Test
    fun trailingContentAfterTheReplyFails() {
        assertThrows(JsonParseException::class.java) {
            // The trailing {} after a complete reply must make parsing fail rather than be
            // ignored.
            convert("""{"code":0,"message":"ok","data":{"id":1,"name":"a"}} {}""")
        }
    }

    @Test
    fun safeApiCallTurnsAThrowIntoAnErrorResult() = runBlocking {
        val repo = BaseRepository<Int, Item>()
        // An errorMessage is passed, yet the expected message is the exception's own text,
        // "timeout", with no data.
        val failed = repo.safeApiCall<Item>({ throw IOException("timeout") }, errorMessage = "load failed")
        assertEquals(Result.Status.ERROR, failed.status)
        assertEquals("timeout", failed.message)
        assertNull(failed.data)

        val ok = repo.safeApiCall({ Result.success(Item(1, "a")) }, errorMessage = "load failed")
        assertEquals(Result.Status.SUCCESS, ok.status)
        assertEquals(Item(1, "a"), ok.data)
    }
}
