package com.privetor.yidian.backend

import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules of follows, fans and friends (jobs I5, I6, I8, I9, H14), through the app's PriveTorService. */
class RelationRulesTest {

    private fun Client.friends() = call { getMineFriend(userId, 1, 20) }.ok().map { it.userId }

    @Test
    fun I8_friendsOnlyOnMutualFollowAndDeletingEndsIt() {
        val a = Client().member(Client.mobile(), "甲")
        val b = Client().member(Client.mobile(), "乙")
        a.call { postFollowUser(b.userId, 1) }.ok()
        assertEquals(listOf(a.userId), b.call { getMineFans(b.userId, 1, 20) }.ok()!!.map { it!!.userId })
        assertEquals(emptyList<Long>(), a.friends())
        b.call { postFollowUser(a.userId, 1) }.ok()
        assertEquals(listOf(b.userId), a.friends())
        assertEquals(listOf(a.userId), b.friends())
        a.call { delFriend(b.userId) }.ok()
        assertEquals(emptyList<Long>(), b.friends())
    }

    @Test
    fun I9_openingAProfileLeavesAVisitorThatCanBeDeleted() {
        val a = Client().member(Client.mobile(), "访客")
        val b = Client().member(Client.mobile(), "主人")
        a.call { getUserInfo(b.userId) }.ok()
        assertEquals(1, b.call { getUserInfo(b.userId) }.ok()!!.newVisitors)
        val visitors = { b.call { getMineVisitor(b.userId, 1, 20) }.ok()!!.map { it!!.userId } }
        assertEquals(listOf(a.userId), visitors())
        b.call { delVisitor(a.userId) }.ok()
        assertEquals(emptyList<Long>(), visitors())
    }
}
