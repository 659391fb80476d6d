/*
 * Wraps an UploadVideoModel payload with a reassignable response code and message.
 */
package com.privetor.yidian.model.bean

data class NewVideoInfoModel(var code:Int,var message:String,val data:UploadVideoModel)
