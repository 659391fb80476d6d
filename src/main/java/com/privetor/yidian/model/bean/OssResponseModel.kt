package com.privetor.yidian.model.bean

/**
 * Envelope of the OSS token reply: code 0 means success, data holds the credentials.
 */
class OssResponseModel(val code: Int, val message: String?, val data: OssModel?)
