package com.privetor.yidian.model.livedata

//修改动态内容
class EditDynContentModel(val dynId: Long, val content: String)
