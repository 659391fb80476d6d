/*
 * Save button handler in the image bottom sheet: it closes the sheet first, then saves imageUrl
 * through the holder, or shows a save-failed toast when the URL is empty.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.privetor.yidian.util.AlertUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 保存图片
 */
internal class SquareViewHolderSaveClickListener(
    private val squareHolder: SquareDynViewHolder,
    private val sheetDialog: BottomSheetDialog,
    private val imageUrl: String,
    private val activity: Activity
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        sheetDialog.dismiss()
        if (!TextUtils.isEmpty(imageUrl)) {
            squareHolder.saveMediaFile(activity, imageUrl)
        } else {
            AlertUtil.showToast("保存失败")
        }
    }
}
