package com.privetor.yidian.model.livedata

//上传oss失败
class OssUploadFailedModel(var tag: String)
