/*
 * Shows a bottom sheet offering delete, edit and share actions for a dynamic item. The chosen
 * action is published through a LiveData held in the companion object. showBottomDialog stores the
 * DynOperationModel it is given. Each action handler stamps a type code on that same object and
 * posts it as operationType's value, so observers read both the item and the action from one
 * model. The caller's model is changed in place, and observers receive that same instance.
 */
package com.privetor.yidian.ui.dynamic.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.privetor.yidian.R
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.DynOperationModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class FgDelDynSheet {
    private var mContext: Activity? = null

    private var sheetDialog: BottomSheetDialog? = null

    /**
     * Replaced on each show and read at click time, so an action applies to the model from the
     * latest call.
     */
    private var currentModel: DynOperationModel? = null

    companion object {
        /**
         * Lives in the companion, so every FgDelDynSheet instance posts to this one stream, and an
         * observer sees actions from any of them. Setting value must happen on the main thread,
         * where the click handlers run.
         */
        val operationType = CleanLiveData<DynOperationModel>()

    }


    /**
     * The dialog is built once, and every handler writes into the operationModel from the latest
     * call. mContext must be an Activity or the cast throws.
     */
    fun showBottomDialog(mContext: Context, operationModel: DynOperationModel) {
        this.mContext = mContext as Activity?
        currentModel = operationModel
        if (sheetDialog == null) {
            sheetDialog = BottomSheetDialog(mContext);
            val view = View.inflate(mContext, R.layout.layout_del_dyn_sheet, null)
            sheetDialog!!.setContentView(view)

            val delLayout = view.findViewById<LinearLayout>(R.id.del_dyn_layout)
            val editLayout = view.findViewById<LinearLayout>(R.id.edit_dyn_layout)
            val shareLayout = view.findViewById<LinearLayout>(R.id.share_dyn_layout)
            val ivDismiss = view.findViewById<AppCompatImageView>(R.id.del_sheet_iv)


            delLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The codes 4, 5 and 6 tell the delete, edit and share rows apart. The model's
                    // other fields stay as the caller set them.
                    currentModel!!.type = 4
                    operationType.value = currentModel!!
                    sheetDialog!!.dismiss()
                }
            })
            editLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    currentModel!!.type = 5
                    operationType.value = currentModel!!
                    sheetDialog!!.dismiss()
                }
            })
            shareLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    currentModel!!.type = 6
                    operationType.value = currentModel!!
                    sheetDialog!!.dismiss()
                }
            })
            ivDismiss.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sheetDialog!!.dismiss()
                }
            })

            // Let the rounded sheet layout show through the default bottom sheet container
            val parent =
                sheetDialog!!.window?.findViewById<View>(R.id.design_bottom_sheet)
            parent?.setBackgroundResource(android.R.color.transparent)
        }
        sheetDialog!!.show()
    }


}
