package com.privetor.yidian.model.bean

/**
 * The user a page's "more" sheet acts on, with the follow status the sheet toggles.
 */
class UserOperationModel(val userId: Long, val type: Int, var followUserStatus: Int)
