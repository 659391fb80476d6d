package com.privetor.yidian.model.livedata

//阿里云获取失败
class OSSFailedLiveData
