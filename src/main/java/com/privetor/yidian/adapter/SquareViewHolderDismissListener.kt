/*
 * Click listener that only closes the bottom sheet dialog it was created with.
 */
package com.privetor.yidian.adapter

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 关闭弹出框
 */
internal class SquareViewHolderDismissListener(private val sheetDialog: BottomSheetDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        sheetDialog.dismiss()
    }
}
