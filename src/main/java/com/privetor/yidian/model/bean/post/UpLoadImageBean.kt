/*
 * Mutable image record whose path, objName and upLoadComplete can change after creation.
 */
package com.privetor.yidian.model.bean.post

class UpLoadImageBean(
    var path: String,
    var objName: String,
    var width: Int,
    var height: Int,
    var upLoadComplete: Boolean
)
