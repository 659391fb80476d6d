package com.privetor.yidian.model.bean.post

import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable
import java.util.ArrayList

/**
 * Only dynId is reassignable; serializing also writes publishDyn and sourceList.
 */
class DraftDynData(val publishDyn: PublishDynPostBean,
                   val sourceList: ArrayList<LocalMedia>,
                   var dynId: Long) : Serializable
