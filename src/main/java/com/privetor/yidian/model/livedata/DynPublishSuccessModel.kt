package com.privetor.yidian.model.livedata

import com.privetor.yidian.model.bean.SquareModel

//动态发布成功
class DynPublishSuccessModel(val squareModel: SquareModel)
