package com.privetor.yidian.model.bean.post

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable
import java.util.ArrayList

/**
 * Only dynId is reassignable; serializing also writes publishDyn and sourceList. LocalMedia is only
 * Parcelable, so the sources are written as their JSON (as the publish work passes them).
 */
class DraftDynData(val publishDyn: PublishDynPostBean,
                   val sourceList: ArrayList<LocalMedia>,
                   var dynId: Long) : Serializable {

    private fun writeReplace(): Any = Stored(publishDyn, Gson().toJson(sourceList), dynId)

    private class Stored(val publishDyn: PublishDynPostBean, val sources: String, val dynId: Long) : Serializable {
        private fun readResolve(): Any =
            DraftDynData(publishDyn, Gson().fromJson(sources, object : TypeToken<ArrayList<LocalMedia>>() {}.type), dynId)
    }
}
