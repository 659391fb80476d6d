package com.privetor.yidian.net

import com.privetor.yidian.model.viewmodel.api.TokenIntercept
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's one TokenIntercept serves every call of its client, also calls that run at the same time. */
@RunWith(RobolectricTestRunner::class)
class TokenInterceptTest {

    @Test
    fun aRetryResendsItsOwnRequestWhileAnotherCallRuns() {
        val sent = mutableListOf<String>()
        lateinit var client: OkHttpClient
        // the server: the first try of /a fails, and another call (/b) goes through meanwhile
        client = OkHttpClient.Builder().addInterceptor(TokenIntercept(1)).addInterceptor { chain ->
            val path = chain.request().url.encodedPath
            sent += path
            val code = if (path == "/a" && sent.count { it == "/a" } == 1) {
                client.newCall(Request.Builder().url("http://127.0.0.1/b").build()).execute().close()
                500
            } else 200
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body("""{"code":0,"message":"","data":"$path"}""".toResponseBody("application/json".toMediaType())).build()
        }.build()

        val answer = client.newCall(Request.Builder().url("http://127.0.0.1/a").build()).execute().body!!.string()

        assertEquals(listOf("/a", "/b", "/a"), sent)
        assertEquals("""{"code":0,"message":"","data":"/a"}""", answer)
    }
}
