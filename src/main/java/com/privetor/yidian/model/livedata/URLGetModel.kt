package com.privetor.yidian.model.livedata

import android.view.View

import com.privetor.yidian.model.bean.Video

//当前已经缓存的视频
class URLGetModel(val video: Video, val view: View)
