package com.privetor.yidian.model.livedata

//屏蔽推荐用户动态
class ShieldUserDynModel(val userId: Long)
