package com.privetor.yidian.backend

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of the feeds, publishing and reactions (jobs C1, C3, C4, C5, C8, D3, E1, H2). */
class FeedRulesTest {

    private fun Http.newest(page: Int, size: Int) =
        get("/dynamic-service/dynamic/findDynamicListTimeDesc", "pageNum" to page, "pageSize" to size).ok().ids()

    @Test
    fun E1_aDynamicShowsOnlyOnceItsUploadedMediaIsAttached() {
        val a = Http().member(Http.mobile(), "发布者")
        val id = a.postJson("/dynamic-service/dynamic/add", mapOf("content" to "无图", "type" to 2, "labelList" to listOf(mapOf("labelId" to 0, "name" to "新标签")))).ok().asString.toLong()
        assertFalse(id in a.newest(1, 50))
        assertTrue(a.postJson("/dynamic-service/dynamic/uploadFileList", listOf(mapOf("dynamicId" to id, "sourceUrl" to "dynamic/none.jpg", "type" to 2))).code() != 0)
        val bad = a.raw(Request.Builder().url(a.backend.cdnUrl() + "dynamic/x.jpg").put(byteArrayOf(1).toRequestBody()).build())
        assertEquals(403, bad.code)
        val shown = a.publish("有图")
        assertEquals(shown, a.newest(1, 50).first())
        val image = a.get("/dynamic-service/dynamic/getDynamicInfo", "dynamicId" to shown).ok().asJsonObject["fileList"].asJsonArray[0].asJsonObject["sourceUrl"].asString
        assertEquals(200, a.raw(Request.Builder().url(a.backend.cdnUrl() + image).build()).code)
    }

    @Test
    fun C3_pagingReturnsEachItemOnce() {
        val a = Http().member(Http.mobile(), "分页")
        repeat(5) { a.publish("第$it 条") }
        val all = (1..10).flatMap { a.newest(it, 2) }
        assertEquals(all.distinct(), all)
        assertEquals(a.newest(1, 100), all)
    }

    @Test
    fun C8_aShieldedAuthorsDynamicsLeaveTheFeeds() {
        val a = Http().member(Http.mobile(), "观众")
        val b = Http().member(Http.mobile(), "作者")
        val id = b.publish("被屏蔽的动态")
        a.post("/user-service/user/relation", "followerId" to b.userId, "type" to 1).ok()
        val follow = { a.get("/dynamic-service/dynamic/findDynamicListFollow", "pageNum" to 1, "pageSize" to 50).ok().ids() }
        assertTrue(id in a.newest(1, 100) && id in follow())
        a.post("/dynamic-service/shield/shieldDynamic", "otherId" to b.userId, "type" to 1).ok()
        assertFalse(id in a.newest(1, 100))
        assertFalse(id in follow())
        assertFalse(id in a.get("/dynamic-service/dynamic/findDynamicList", "pageNum" to 1).ok().ids())
    }

    @Test
    fun C5_aLikeCountsOnceAndReachesTheAuthorsMessages() {
        val a = Http().member(Http.mobile(), "点赞")
        val b = Http().member(Http.mobile(), "被赞")
        val id = b.publish("求赞")
        a.post("/dynamic-service/good/giveDynamicGoods", "dynamicId" to id, "type" to 1).ok()
        assertTrue(a.post("/dynamic-service/good/giveDynamicGoods", "dynamicId" to id, "type" to 1).code() != 0)
        val dyn = a.get("/dynamic-service/dynamic/getDynamicInfo", "dynamicId" to id).ok().asJsonObject
        assertEquals(1, dyn["good"].asInt)
        assertEquals(1, dyn["goodStatus"].asInt)
        assertEquals(1, b.get("/dynamic-service/message/getTips").ok().asJsonObject["goodsNum"].asInt)
        assertEquals(listOf(a.userId), b.get("/dynamic-service/message/getGoodsList", "pageNum" to 1, "pageSize" to 20).ok().ids("userId"))
        assertEquals(0, b.get("/dynamic-service/message/getTips").ok().asJsonObject["goodsNum"].asInt)
    }

    @Test
    fun D3_commentsAndRepliesCountOnTheDynamic() {
        val a = Http().member(Http.mobile(), "评论者")
        val id = a.publish("来评论")
        val c = a.post("/dynamic-service/comment/addComment", "dynamicId" to id, "content" to "第一").ok().asString.toLong()
        a.post("/dynamic-service/comment/replySecondComment", "commentId" to c, "content" to "回复").ok()
        assertEquals(1, a.get("/dynamic-service/comment/getCommentInfo", "commentId" to c).ok().asJsonObject["replyNum"].asInt)
        assertEquals(2, a.get("/dynamic-service/dynamic/getDynamicInfo", "dynamicId" to id).ok().asJsonObject["comment"].asInt)
        a.delete("/dynamic-service/comment/deleteComment", "commentId" to c).ok()
        assertEquals(0, a.get("/dynamic-service/dynamic/getDynamicInfo", "dynamicId" to id).ok().asJsonObject["comment"].asInt)
    }
}
