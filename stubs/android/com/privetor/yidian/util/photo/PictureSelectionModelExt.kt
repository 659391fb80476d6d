// Stands in for PictureSelectionModel.isUserExpert(Boolean), a member that only the app's modified copy of
// PictureSelector (io.github.lucksiege:pictureselector) had; the served library has no such option, so the
// selection is left as it is.
package com.privetor.yidian.util.photo

import com.luck.picture.lib.PictureSelectionModel

fun PictureSelectionModel.isUserExpert(userExpert: Boolean): PictureSelectionModel = this
