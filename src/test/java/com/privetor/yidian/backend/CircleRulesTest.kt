package com.privetor.yidian.backend

import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.model.bean.post.CirclePostBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of circles (jobs F5, F8, F9) and the review notice through the chat relay (H1), through PriveTorService. */
class CircleRulesTest {

    private fun Client.process() = call { getDynamicNum() }.ok()!!

    @Test
    fun F9_aCircleNeedsThreeDynamicsThenReviewDecidesAndNotifies() {
        val a = Client().member(Client.mobile(), "圈主")
        val apply = BaseResponse.encaseBean(CirclePostBean("circle/a.jpg", "一起读书", "读书会" + a.userId, "04", "生活"))
        assertTrue(a.call { createCircle(apply) }.code != 0)
        repeat(3) { a.publish("动态$it") }
        assertEquals(3, a.process().dynamicNum)
        val circleId = a.call { createCircle(apply) }.ok()!!
        assertEquals(1, a.process().approveStatus)
        var waited = 0
        while (a.process().approveStatus == 1 && waited++ < 100) Thread.sleep(100)
        assertEquals(2, a.process().approveStatus)
        assertEquals(1, a.call { getCircleDetail(circleId) }.ok()!!.circleMain)
        val notice = a.im("fetch?user=${a.userId}&after=0").ok().asJsonArray.last().asJsonObject
        assertEquals("1", notice["from"].asString)
        assertEquals(circleId.toString(), notice["body"].asJsonObject["params"].asJsonObject["sysmsg_action_parameter"].asString)
    }

    @Test
    fun F8_onlyMembersPostBibiAndJoiningTwiceIsRefused() {
        val a = Client().member(Client.mobile(), "圈友")
        val circle = a.call { getRecommendCircleList() }.ok()!![0].circleId
        assertTrue(a.call { postBiBi(circle, "你好", null) }.code != 0)
        a.call { addCircle(circle) }.ok()
        assertTrue(a.call { addCircle(circle) }.code != 0)
        assertEquals("你好", a.call { postBiBi(circle, "你好", null) }.ok()!!.content)
        assertTrue(a.userId in a.call { getCircleMembers(circle, 1, 100) }.ok().map { it.userId })
        a.call { outCircle(circle) }.ok()
    }
}
