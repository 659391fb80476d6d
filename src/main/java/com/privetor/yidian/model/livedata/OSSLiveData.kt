package com.privetor.yidian.model.livedata

//重新获取阿里云
class OSSLiveData
