package com.privetor.yidian.model.livedata

//分享数据
class ShareDataModel(val dynId: Long)
