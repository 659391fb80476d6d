package com.privetor.yidian.model.livedata

//动态发布进度
class ProgressPublishDynData(var progress: Int, var tag: String)
