package com.privetor.yidian.model.livedata

//退出该圈子
class OutCircleData
