package com.privetor.yidian.model.livedata

//删除聊天好友
class DelChatFriendLiveData(val userId: Long)
