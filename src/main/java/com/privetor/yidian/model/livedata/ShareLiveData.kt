package com.privetor.yidian.model.livedata

//关掉分享弹窗
class ShareLiveData
