package com.privetor.yidian.model.livedata

//完成欢迎页
class FinishSplashModel
