package com.privetor.yidian.model.livedata

//动态发布成功。这里主要是用来标记和展示底部布局的发布动态完成item
class DynPublishModel
