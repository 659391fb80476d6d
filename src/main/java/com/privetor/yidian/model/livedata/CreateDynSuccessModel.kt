package com.privetor.yidian.model.livedata

//动态发布成功
class CreateDynSuccessModel(val dynId: Long)
