package com.privetor.yidian.backend

import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest

/** Chat between two users through the relay the chat stand-in uses (jobs H6, K3). */
class ChatRelayTest {

    @Test
    fun H6_messagesReachThePeerUntilHeBlacklistsTheSender() {
        val a = Client().member(Client.mobile(), "甲方")
        val b = Client().member(Client.mobile(), "乙方")
        val id = a.userId.toString()
        // the IM password as the app derives it: md5(last 6 of userId + imSecret)
        val password = MessageDigest.getInstance("MD5").digest((id.takeLast(6) + a.user!!.imSecret).toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(0, a.im("login", mapOf("username" to id, "password" to password))["code"].asInt)
        assertEquals(202, a.im("login", mapOf("username" to id, "password" to "x"))["code"].asInt)
        val text = mapOf("from" to id, "to" to b.userId.toString(), "type" to "TXT", "body" to mapOf("text" to "你好"))
        val sent = a.im("send", text).ok().asJsonObject["id"].asLong
        val inbox = b.im("fetch?user=${b.userId}&after=${sent - 1}").ok().asJsonArray
        assertEquals("你好", inbox.single().asJsonObject["body"].asJsonObject["text"].asString)
        b.im("blacklist", mapOf("user" to b.userId.toString(), "other" to id, "add" to true)).ok()
        assertEquals(210, a.im("send", text)["code"].asInt)
        assertEquals(listOf(a.userId), b.call { getBlackFriendList() }.ok().map { it.userId })
    }
}
