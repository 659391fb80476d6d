package com.privetor.yidian.model.livedata

//评论点赞
class CommentFabulousData(val commentId: Long, val goodStatus: Int)
