package com.privetor.yidian.model.livedata

import com.privetor.yidian.model.bean.CircleModel

//添加圈子成功
class AddCircleSuccessModel(val circleModel: CircleModel?)
