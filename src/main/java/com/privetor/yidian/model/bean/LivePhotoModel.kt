/*
 * Pairs an upload time string with a list of Source items.
 */
package com.privetor.yidian.model.bean

class LivePhotoModel(val uploadTime: String, val sources: List<Source>)
