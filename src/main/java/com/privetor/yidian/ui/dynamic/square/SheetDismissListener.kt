/*
 * Click listener that dismisses the bottom sheet dialog it was built with, whatever view is
 * clicked.
 */
package com.privetor.yidian.ui.dynamic.square

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class SheetDismissListener constructor(sheetDialog: BottomSheetDialog) :
    View.OnClickListener {
    private val sheetDialog: BottomSheetDialog = sheetDialog
    override fun onClick(v: View?) {
        sheetDialog.dismiss()
    }
}
