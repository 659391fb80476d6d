package com.privetor.yidian.model.livedata

//提交path失败
class PostPathFailedModel(var tag: String)
