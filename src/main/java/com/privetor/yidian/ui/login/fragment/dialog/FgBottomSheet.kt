/*
 * Shows a bottom sheet that lets the user take a photo or pick one from the album through
 * LivePhotosHelper, and the helper sends the chosen media to the caller's callback. The dialog and
 * its click handlers are built on the first call and kept in sheetDialog. Later calls only show
 * that same dialog again. Each option dismisses the sheet after starting its action.
 */
package com.privetor.yidian.ui.login.fragment.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.privetor.yidian.R
import com.privetor.yidian.util.clickWithTrigger
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class FgBottomSheet {

    private var sheetDialog: BottomSheetDialog? = null
    private var mContext: Activity? = null

    //显示底部弹出选项
    fun showBottomDialog(mContext: Context, resultCallback: OnResultCallbackListener<LocalMedia>) {
        // The context must really be an Activity, because the cast throws for any other Context;
        // it is stored so the click lambdas can reach LivePhotosHelper later.
        this.mContext = mContext as Activity
        // The sheet is built only once, so the layout, the handlers and the callback assignment
        // below run on the first call alone.
        if (sheetDialog == null) {
            sheetDialog = BottomSheetDialog(mContext)
            val sheetView = View.inflate(mContext, R.layout.act_camera_sheet, null)
            sheetDialog!!.setContentView(sheetView)
            val takePhotoLayout = sheetView.findViewById<LinearLayout>(R.id.take_photo_layout)
            val photoAlbumLayout = sheetView.findViewById<LinearLayout>(R.id.photo_album_layout)
            val sheetIv = sheetView.findViewById<ImageView>(R.id.sheet_iv)
            // Results from both the camera and the album come back through this helper-level
            // callback rather than through the dialog.
            LivePhotosHelper.getInstance(this.mContext!!).onResultCallback = resultCallback
            takePhotoLayout.clickWithTrigger {
                LivePhotosHelper.getInstance(this.mContext!!).takePhoto(true)
                sheetDialog!!.dismiss()
            }
            photoAlbumLayout.clickWithTrigger {
                LivePhotosHelper.getInstance(this.mContext!!).loaderLivePhotos(true)
                sheetDialog!!.dismiss()
            }
            sheetIv.clickWithTrigger {
                sheetDialog!!.dismiss()
            }
            // Clears the default background of the sheet container so the inflated layout's own
            // background shows.
            sheetDialog!!.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        }
        sheetDialog!!.show()
    }
}
