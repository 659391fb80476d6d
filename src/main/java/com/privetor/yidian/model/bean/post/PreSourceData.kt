/*
 * Groups a tag, a draft, an optional video model, an image list and an integer upload type, all
 * reassignable.
 */
package com.privetor.yidian.model.bean.post

import com.privetor.yidian.model.bean.UploadVideoModel

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializing this also writes the draft, which stores its media list as JSON text.
 */
class PreSourceData(
        var tag: String
        , var draftDynData: DraftDynData//发布动态数据
        , var videoModel: UploadVideoModel?//上传视频的数据
        , var imageFileList: ArrayList<UpLoadImage>//上传图片的数据

        , var uploadType: Int) : Serializable
