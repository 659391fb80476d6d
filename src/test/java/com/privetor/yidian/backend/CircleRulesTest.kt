package com.privetor.yidian.backend

import com.google.gson.JsonParser
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of circles (jobs F5, F8, F9) and the review notice through the chat relay (H1). */
class CircleRulesTest {

    private fun Http.process() = get("/dynamic-service/dynamic/getDynamicNum").ok().asJsonObject

    @Test
    fun F9_aCircleNeedsThreeDynamicsThenReviewDecidesAndNotifies() {
        val a = Http().member(Http.mobile(), "圈主")
        val apply = mapOf("circleAvatar" to "circle/a.jpg", "circleDetail" to "一起读书", "circleName" to "读书会" + a.userId, "code" to "04", "codeName" to "生活")
        assertTrue(a.postJson("/dynamic-service/circle/createCircleNew", apply).code() != 0)
        repeat(3) { a.publish("动态$it") }
        val circleId = a.postJson("/dynamic-service/circle/createCircleNew", apply).ok().asLong
        assertEquals(1, a.process()["approveStatus"].asInt)
        var waited = 0
        while (a.process()["approveStatus"].asInt == 1 && waited++ < 100) Thread.sleep(100)
        assertEquals(2, a.process()["approveStatus"].asInt)
        assertEquals(1, a.get("/dynamic-service/circle/getCircleById", "circleId" to circleId).ok().asJsonObject["circleMain"].asInt)
        val inbox = a.raw(Request.Builder().url(a.backend.baseUrl() + "/im/fetch?user=${a.userId}&after=0").build()).body!!.string()
        val notice = JsonParser.parseString(inbox).asJsonObject["data"].asJsonArray.last().asJsonObject
        assertEquals("1", notice["from"].asString)
        assertEquals(circleId.toString(), notice["body"].asJsonObject["params"].asJsonObject["sysmsg_action_parameter"].asString)
    }

    @Test
    fun F8_onlyMembersPostBibiAndJoiningTwiceIsRefused() {
        val a = Http().member(Http.mobile(), "圈友")
        val circle = a.get("/dynamic-service/circle/findRecommendCircleList").ok().asJsonArray[0].asJsonObject["circleId"].asLong
        assertTrue(a.post("/dynamic-service/bibi/saveCircleBibi", "circleId" to circle, "content" to "你好").code() != 0)
        a.post("/dynamic-service/circle/joinCircle", "circleId" to circle).ok()
        assertTrue(a.post("/dynamic-service/circle/joinCircle", "circleId" to circle).code() != 0)
        a.post("/dynamic-service/bibi/saveCircleBibi", "circleId" to circle, "content" to "你好").ok()
        val members = a.get("/dynamic-service/circle/getCircleMemberList", "circleId" to circle, "pageNum" to 1, "pageSize" to 100).ok().ids("userId")
        assertTrue(a.userId in members)
        a.post("/dynamic-service/circle/outCircle", "circleId" to circle).ok()
    }
}
