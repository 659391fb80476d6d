package com.privetor.yidian.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest

/** Chat between two users through the relay the chat stand-in uses (jobs H6, K3). */
class ChatRelayTest {

    private fun Http.im(path: String, body: Map<String, Any>? = null): JsonObject {
        val b = Request.Builder().url(backend.baseUrl() + "/im/" + path)
        body?.let { b.post(Gson().toJson(it).toRequestBody(Http.JSON)) }
        return JsonParser.parseString(raw(b.build()).body!!.string()).asJsonObject
    }

    @Test
    fun H6_messagesReachThePeerUntilHeBlacklistsTheSender() {
        val a = Http().member(Http.mobile(), "甲方")
        val b = Http().member(Http.mobile(), "乙方")
        val me = a.get("/user-service/user/findUserInfoById", "otherId" to a.userId).ok().asJsonObject
        val id = a.userId.toString()
        val password = MessageDigest.getInstance("MD5").digest((id.takeLast(6) + me["imSecret"].asString).toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(0, a.im("login", mapOf("username" to id, "password" to password)).code())
        assertEquals(202, a.im("login", mapOf("username" to id, "password" to "x")).code())
        val text = mapOf("from" to id, "to" to b.userId.toString(), "type" to "TXT", "body" to mapOf("message" to "你好"))
        val sent = a.im("send", text).ok().asJsonObject["id"].asLong
        val inbox = b.im("fetch?user=${b.userId}&after=${sent - 1}").ok().asJsonArray
        assertEquals("你好", inbox.single().asJsonObject["body"].asJsonObject["message"].asString)
        b.im("blacklist", mapOf("user" to b.userId.toString(), "other" to id, "add" to true)).ok()
        assertEquals(210, a.im("send", text).code())
        assertEquals(listOf(a.userId), b.get("/user-service/user/getBlackFriendList").ok().ids("userId"))
    }
}
