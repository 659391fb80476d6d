package com.privetor.yidian.model.livedata

//动态发布失败
class CreateDynFailedModel(var tag: String)
