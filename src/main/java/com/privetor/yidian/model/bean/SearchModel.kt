/*
 * Groups search results into three lists: circles, dynamic posts and users.
 */
package com.privetor.yidian.model.bean

class SearchModel(
    val circleList: List<CircleModel>,
    val dynamicList: List<SquareModel>,
    val userList: List<SearchUserModel>
)
