package com.privetor.yidian.model.livedata

//删除动态
class DelDynamicLModel(val dynId: Long)
