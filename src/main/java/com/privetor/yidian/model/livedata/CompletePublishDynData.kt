package com.privetor.yidian.model.livedata

//完成发布动态
class CompletePublishDynData(var show: Boolean)
