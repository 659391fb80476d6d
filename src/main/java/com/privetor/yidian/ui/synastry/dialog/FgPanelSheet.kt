/*
 * Shows a bottom sheet with three radio choices, all, male and female, which it reports as codes
 * 0, 1 and 2. The dialog and its view are built on the first showBottomDialog call and reused
 * after that. Each click updates the radio states, stores the code, passes it to
 * onSexPanelSelectListener and dismisses the sheet. The dismiss handler then passes clickedType to
 * onDisMissListener.
 */
package com.privetor.yidian.ui.synastry.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RadioButton
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnDisMissListener
import com.privetor.yidian.listener.OnSexPanelSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog

class FgPanelSheet  {
    /**
     *  0 - 全部  1 - 男神  2 - 女神
     */
    private var clickedType =-1;

    private var mContext: Activity? = null

    private var sheetDialog: BottomSheetDialog? = null
    private var type: Int = 0

    var onSexPanelSelectListener: OnSexPanelSelectListener? = null

    var onDisMissListener: OnDisMissListener?=null

    fun showBottomDialog(type: Int, mContext: Context) {
        // The context must be an Activity, because any other Context makes this cast throw.
        this.mContext = mContext as Activity?
        if (sheetDialog == null) {
            sheetDialog = BottomSheetDialog(mContext)
            sheetDialog?.setOnDismissListener { dialog ->
                if (onDisMissListener != null){
                    onDisMissListener?.onDismiss(clickedType)
                }
            }
            val view = View.inflate(mContext, R.layout.layout_panel_sheet, null)
            sheetDialog?.setContentView(view)
            val allBtn = view.findViewById<RadioButton>(R.id.all_btn)
            val girlBtn = view.findViewById<RadioButton>(R.id.girl_btn)
            val boyBtn = view.findViewById<RadioButton>(R.id.boy_btn)
            // The starting check comes from type only while the dialog is first built. Later calls
            // reuse the view and keep whatever the last click left. A type outside 0..2 leaves all
            // three buttons unchecked.
            when (type) {
                0 -> {
                    allBtn.isChecked = true
                }
                1 -> {
                    boyBtn.isChecked = true
                }
                2 -> {
                    girlBtn.isChecked = true
                }
            }

            allBtn.setOnClickListener {
                allBtn.isChecked = true
                girlBtn.isChecked = false
                boyBtn.isChecked = false
                clickedType = 0
                this.type = 0
                if (onSexPanelSelectListener != null)
                    onSexPanelSelectListener?.onSexSelect(this.type)
                // Dismissing after the select callback means listeners see onSexSelect before
                // onDismiss, and both get the same code.
                sheetDialog?.dismiss()
            }
            girlBtn.setOnClickListener {
                allBtn.isChecked = false
                girlBtn.isChecked = true
                boyBtn.isChecked = false
                clickedType = 2
                this.type = 2
                if (onSexPanelSelectListener != null)
                    onSexPanelSelectListener?.onSexSelect(this.type)
                sheetDialog?.dismiss()
            }
            boyBtn.setOnClickListener {
                allBtn.isChecked = false
                girlBtn.isChecked = false
                boyBtn.isChecked = true
                clickedType = 1
                this.type = 1
                if (onSexPanelSelectListener != null)
                    onSexPanelSelectListener?.onSexSelect(this.type)
                sheetDialog?.dismiss()
            }
            //背景透明色
            sheetDialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundResource(android.R.color.transparent)
        }
        sheetDialog!!.show()
    }

    fun setListener(listener: OnSexPanelSelectListener) {
        onSexPanelSelectListener = listener
    }
}
