package com.privetor.yidian.model.bean

import android.graphics.Bitmap

/**
 * What a share screen hands to ShareManager: the picture to share.
 */
class ShareInfoModel {
    var image: Bitmap? = null
}
