package com.privetor.yidian.backend

import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of the feeds, publishing and reactions (jobs C1, C3, C4, C5, C8, C10, D3, E1, E2, H2), through PriveTorService. */
class FeedRulesTest {

    private fun Client.newest(page: Int, size: Int) = call { getNewstDynList(page, size) }.ok().map { it.dynamicId }

    @Test
    fun E1_aDynamicShowsOnlyOnceItsUploadedMediaIsAttached() {
        val a = Client().member(Client.mobile(), "发布者")
        val bean = PublishDynPostBean(null, null, null, 0, null, "无图", listOf(Client.label(0, "新标签")), null, null, null, null, 1, 2, a.userId)
        val id = a.service.publishNewDyn(BaseResponse.encaseBean(bean))!!.execute().body()!!.data.toLong()
        assertFalse(id in a.newest(1, 50))
        val missing = PublishSourcePostBean().apply { dynamicId = id; sourceUrl = "dynamic/none.jpg"; type = 2 }
        assertTrue(a.service.upLoadNewFile(BaseResponse.encaseBean(listOf(missing)))!!.execute().body()!!.code != 0)
        val unsigned = a.http.newCall(Request.Builder().url(a.backend.cdnUrl() + "dynamic/x.jpg").put(byteArrayOf(1).toRequestBody()).build()).execute()
        assertEquals(403, unsigned.code)
        val shown = a.publish("有图")
        assertEquals(shown, a.newest(1, 50).first())
        val key = a.call { getSquareDetail(shown) }.ok()!!.fileList[0].sourceUrl
        assertEquals(200, a.http.newCall(Request.Builder().url(a.backend.cdnUrl() + key).build()).execute().code)
    }

    @Test
    fun E2_aVideoPlaysOnceUploadedWithItsAuth() {
        val a = Client().member(Client.mobile(), "视频")
        val bean = PublishDynPostBean(null, null, null, 0, null, "视频", listOf(Client.label(1)), null, null, null, null, 1, 3, a.userId)
        val id = a.service.publishNewDyn(BaseResponse.encaseBean(bean))!!.execute().body()!!.data.toLong()
        val vod = a.service.getNewVideoInfo()!!.execute().body()!!.data
        val put = { auth: String -> a.http.newCall(Request.Builder().url(vod.uploadAddress!!).header("X-Upload-Auth", auth)
            .put(byteArrayOf(7, 7, 7).toRequestBody()).build()).execute().code }
        assertEquals(403, put("wrong"))
        assertTrue(a.call { getDynVideoUrl(vod.videoId) }.code != 0)
        assertEquals(200, put(vod.uploadAuth!!))
        val source = PublishSourcePostBean().apply { dynamicId = id; sourceId = vod.videoId; type = 3; duration = 3 }
        assertEquals(0, a.service.upLoadNewFile(BaseResponse.encaseBean(listOf(source)))!!.execute().body()!!.code)
        val url = a.call { getDynVideoUrl(a.call { getSquareDetail(id) }.ok()!!.fileList[0].sourceId) }.ok()!!.playURL[0]
        assertEquals(listOf<Byte>(7, 7, 7), a.http.newCall(Request.Builder().url(url).build()).execute().body!!.bytes().toList())
    }

    @Test
    fun C3_pagingReturnsEachItemOnce() {
        val a = Client().member(Client.mobile(), "分页")
        repeat(5) { a.publish("第$it 条") }
        val all = (1..10).flatMap { a.newest(it, 2) }
        assertEquals(all.distinct(), all)
        assertEquals(a.newest(1, 20), all)
    }

    @Test
    fun C8_aShieldedAuthorsDynamicsLeaveTheFeeds() {
        val a = Client().member(Client.mobile(), "观众")
        val b = Client().member(Client.mobile(), "作者")
        val id = b.publish("被屏蔽的动态")
        a.call { postFollowUser(b.userId, 1) }.ok()
        val follow = { a.call { getFollowDynList(1, 50) }.ok().map { it.dynamicId } }
        assertTrue(id in a.newest(1, 100) && id in follow())
        a.call { shieldDyn(b.userId, 1) }.ok()
        assertFalse(id in a.newest(1, 100))
        assertFalse(id in follow())
        assertFalse(id in a.call { getSquareList(0) }.ok().map { it.dynamicId })
    }

    @Test
    fun C5_aLikeCountsOnceAndReachesTheAuthorsMessages() {
        val a = Client().member(Client.mobile(), "点赞")
        val b = Client().member(Client.mobile(), "被赞")
        val id = b.publish("求赞")
        a.call { fabulousDyn(id, 1) }.ok()
        assertTrue(a.call { fabulousDyn(id, 1) }.code != 0)
        val dyn = a.call { getSquareDetail(id) }.ok()!!
        assertEquals(1, dyn.good)
        assertEquals(1, dyn.goodStatus)
        assertEquals(1, b.call { getMsgTips() }.ok().goodsNum)
        assertEquals(listOf(a.userId), b.call { getMsgLike(1, 20) }.ok().map { it.userId })
        assertEquals(0, b.call { getMsgTips() }.ok().goodsNum)
    }

    @Test
    fun D3_commentsAndRepliesCountOnTheDynamic() {
        val a = Client().member(Client.mobile(), "评论者")
        val id = a.publish("来评论")
        val c = a.call { publishComment(id, "第一") }.ok()!!.toLong()
        a.call { replySTComment(c, null, null, "回复") }.ok()
        assertEquals(1, a.call { getCommentInfo(c) }.ok()!!.replyNum)
        assertEquals(2, a.call { getSquareDetail(id) }.ok()!!.comment)
        a.call { delComment(c, null) }.ok()
        assertEquals(0, a.call { getSquareDetail(id) }.ok()!!.comment)
    }
}
