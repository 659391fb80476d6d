package com.privetor.yidian.model.bean.post

import java.io.Serializable

/**
 * Not a data class, so equality is by identity: two entries with the same path stay distinct.
 */
class UpLoadImage(
    var oldpath: String,//上传图片前的路径
    var path: String, //图片的路径  上传前是本地路径 上传后是服务器路径
    var objName: String, //上传照片的名称 本地为空 上传后会有一串随机加密的名称
    var width: Int,
    var height: Int,
    var upLoadComplete: Boolean,//上传是否完成 成功完成 要发布动态
    var index: Int//用来在上传前判断顺序
) : Serializable
