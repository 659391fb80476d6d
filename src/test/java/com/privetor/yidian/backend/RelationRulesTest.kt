package com.privetor.yidian.backend

import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules of follows, fans and friends (jobs I5, I6, I7, I8, I9, H14). */
class RelationRulesTest {

    private fun Http.friends(of: Long) = get("/user-service/user/getFriends", "otherId" to of, "pageNum" to 1, "pageSize" to 20).ok().ids("userId")

    @Test
    fun I8_friendsOnlyOnMutualFollowAndDeletingEndsIt() {
        val a = Http().member(Http.mobile(), "甲")
        val b = Http().member(Http.mobile(), "乙")
        a.post("/user-service/user/relation", "followerId" to b.userId, "type" to 1).ok()
        assertEquals(listOf(a.userId), b.get("/user-service/user/getFans", "otherId" to b.userId, "pageNum" to 1, "pageSize" to 20).ok().ids("userId"))
        assertEquals(emptyList<Long>(), a.friends(a.userId))
        b.post("/user-service/user/relation", "followerId" to a.userId, "type" to 1).ok()
        assertEquals(listOf(b.userId), a.friends(a.userId))
        assertEquals(listOf(a.userId), b.friends(b.userId))
        a.delete("/user-service/user/deleteFriend", "objId" to b.userId).ok()
        assertEquals(emptyList<Long>(), b.friends(b.userId))
    }

    @Test
    fun I9_openingAProfileLeavesAVisitorThatCanBeDeleted() {
        val a = Http().member(Http.mobile(), "访客")
        val b = Http().member(Http.mobile(), "主人")
        a.get("/user-service/user/findUserInfoById", "otherId" to b.userId).ok()
        assertEquals(1, b.get("/user-service/user/findUserInfoById", "otherId" to b.userId).ok().asJsonObject["newVisitors"].asInt)
        val visitors = { b.get("/user-service/user/getVisitors", "otherId" to b.userId, "pageNum" to 1, "pageSize" to 20).ok().ids("userId") }
        assertEquals(listOf(a.userId), visitors())
        b.delete("/user-service/user/deleteVisitors", "objId" to a.userId).ok()
        assertEquals(emptyList<Long>(), visitors())
    }
}
