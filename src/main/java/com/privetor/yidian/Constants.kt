package com.privetor.yidian

/**
 * 功  能: 全局常量与运行时共享值
 */
object Constants {
    /** Age groups; index 0 is a placeholder the screens drop, a stored age n reads ages[n - 1]. */
    val ages = arrayOf("85前", "85前", "85后", "90后", "95后", "00后", "05后")

    /** Invite code from the opening link (SplashActivity); 0 means none. */
    var inviteCode: Int = 0
}
