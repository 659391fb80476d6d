/*
 * Runs a report screen where the user picks one of seven reasons, writes a description and
 * attaches up to three images, then submits a report about the item given by the intent's "dynId"
 * and "source" extras. When images are attached, submission first gets or initializes an OSS
 * token, compresses large files, uploads each image, and only once every entry in imageFileList is
 * marked complete does it build a ReportPostBean and hand it to ReportViewModel. Without images it
 * posts directly with an empty path list. The ViewModel's result comes back through
 * uiModelLiveData, where success finishes the screen and an error message is shown as a toast. The
 * reason code in type, the adapter's selected media and imageFileList are the state these steps
 * share.
 */
package com.privetor.yidian.ui.setting

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import com.privetor.yidian.R
import com.privetor.yidian.adapter.AddImageReportAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OnSelectPhotoListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.model.bean.post.ReportPostBean
import com.privetor.yidian.model.bean.post.UpLoadImage
import com.privetor.yidian.model.viewmodel.ReportViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.CompareToDoubleUtil
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.FileUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.toast
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.act_report.*

class ReportActivity : BaseVMActivity<ReportViewModel>(), OnLazyClickListener {
    // Holds the selected LocalMedia items. Several methods read its data with !!, so it must be
    // created by initImageRecycler before any click or upload runs.
    private var mAddDynImageAdapter: AddImageReportAdapter? = null
    // Rebuilt on every picture click from the adapter's current data and handed to ImagePreview.
    private val bigImageList = mutableListOf<BigImageInfo>()
    // One UpLoadImage per attached image, in adapter order. Upload callbacks write back into it by
    // position, so it must not be reordered while uploads are in flight.
    private var imageFileList = arrayListOf<UpLoadImage>()
    // Selected reason code from 1 to 7, where 0 means no reason is selected. Submit refuses to
    // send while it is 0.
    private var type = 0
    private var source = 0
    // Both this and source fall back to 0 when the intent lacks the extra.
    private var dynId: Long = 0

    override fun getLayoutResId(): Int = R.layout.act_report

    override fun initView() {
        setStatusBar()
        initImageRecycler()
    }

    override fun initData() {
        dynId = intent.getLongExtra("dynId", 0)
        source = intent.getIntExtra("source", 0)
    }

    // Every layout and button routes to onLazyClick through this listener.
    override fun initListener() {
        back_iv.setOnClickListener(this)
        ad_layout.setOnClickListener(this)
        sex_layout.setOnClickListener(this)
        politics_layout.setOnClickListener(this)
        law_layout.setOnClickListener(this)
        user_layout.setOnClickListener(this)
        abuse_layout.setOnClickListener(this)
        other_layout.setOnClickListener(this)
        submit_btn.setOnClickListener(this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * 初始化举报的图片列表
     */
    private fun initImageRecycler() {
        mAddDynImageAdapter = AddImageReportAdapter(this)
        // Starts with the add tile visible. MyResultCallback hides it once three images are
        // chosen.
        mAddDynImageAdapter?.setShowCamera(true)
        addImgRecyclerView.setHasFixedSize(true)
        addImgRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        // Three columns, matching the three-column spacing passed to the decoration above.
        addImgRecyclerView.layoutManager = GridLayoutManager(this, 3)
        addImgRecyclerView.isNestedScrollingEnabled = false
        addImgRecyclerView.adapter = mAddDynImageAdapter
        mAddDynImageAdapter?.setOnPhotoSelectChangedListener(object :
            OnSelectPhotoListener<LocalMedia> {
            override fun onTakePhoto() {
                // The callback is registered before loading so the picker's result reaches
                // MyResultCallback. The current adapter list is passed in along with it.
                LivePhotosHelper.getInstance(this@ReportActivity)
                    .setOnResultCallback(MyResultCallback())
                LivePhotosHelper.getInstance(this@ReportActivity)
                    .loaderReportLivePhotos(mAddDynImageAdapter?.data!!)
            }

            override fun onChange(selectList: List<LocalMedia>, type: Int) {
                // Shows the count against the limit, for example "2/3" after two picks.
                img_num_tv.text = "${selectList.size}/3"
            }

            override fun onPictureClick(media: LocalMedia, position: Int, v: View) {
                // realPath is used as both origin and thumbnail, so the AlwaysThumb strategy in
                // loadBigImage still shows the full local file.
                bigImageList.clear()
                for (item in mAddDynImageAdapter?.data!!) {
                    val bigImageInfo = BigImageInfo()
                    bigImageInfo.originUrl = item.realPath
                    bigImageInfo.thumbnailUrl = item.realPath
                    bigImageList.add(bigImageInfo)
                }
                loadBigImage(position)
            }

            override fun onPictureLongClick(viewHolder: RecyclerView.ViewHolder, media: LocalMedia, position: Int, view: View) {

            }
        })
    }

    // Handles clicks for back, the seven reason rows and submit.
    override fun onLazyClick(v: View) {
        when (v) {
            back_iv -> {
                finish()
            }
            // Each reason row works as a toggle within a single-choice group. Tapping an unchecked
            // row checks it, unchecks the other six and sets type. Tapping the checked row
            // unchecks it and resets type to 0. Codes run ad 1, sex 2, politics 3, law 4, user 5,
            // abuse 6, other 7. For example, tapping sex then law leaves type 4 with only law_iv
            // checked; tapping law again gives type 0.
            ad_layout -> {
                if (!ad_iv.isChecked) {
                    type = 1
                    ad_iv.isChecked = true
                    sex_iv.isChecked = false
                    user_iv.isChecked = false
                    abuse_iv.isChecked = false
                    law_iv.isChecked = false
                    other_iv.isChecked = false
                    politics_iv.isChecked = false
                } else {
                    type = 0
                    ad_iv.isChecked = false
                }
            }
            sex_layout -> {
                if (!sex_iv.isChecked) {
                    type = 2
                    ad_iv.isChecked = false
                    sex_iv.isChecked = true
                    user_iv.isChecked = false
                    abuse_iv.isChecked = false
                    law_iv.isChecked = false
                    other_iv.isChecked = false
                    politics_iv.isChecked = false
                } else {
                    type = 0
                    sex_iv.isChecked = false
                }
            }
            politics_layout -> {
                if (!politics_iv.isChecked) {
                    type = 3
                    ad_iv.isChecked = false
                    sex_iv.isChecked = false
                    user_iv.isChecked = false
                    abuse_iv.isChecked = false
                    law_iv.isChecked = false
                    other_iv.isChecked = false
                    politics_iv.isChecked = true
                } else {
                    type = 0
                    politics_iv.isChecked = false
                }
            }
            law_layout -> {
                if (!law_iv.isChecked) {
                    type = 4
                    ad_iv.isChecked = false
                    sex_iv.isChecked = false
                    user_iv.isChecked = false
                    abuse_iv.isChecked = false
                    law_iv.isChecked = true
                    other_iv.isChecked = false
                    politics_iv.isChecked = false
                } else {
                    type = 0
                    law_iv.isChecked = false
                }
            }
            user_layout -> {
                if (!user_iv.isChecked) {
                    type = 5
                    ad_iv.isChecked = false
                    sex_iv.isChecked = false
                    user_iv.isChecked = true
                    abuse_iv.isChecked = false
                    law_iv.isChecked = false
                    other_iv.isChecked = false
                    politics_iv.isChecked = false
                } else {
                    type = 0
                    user_iv.isChecked = false
                }
            }
            abuse_layout -> {
                if (!abuse_iv.isChecked) {
                    type = 6
                    ad_iv.isChecked = false
                    sex_iv.isChecked = false
                    user_iv.isChecked = false
                    abuse_iv.isChecked = true
                    law_iv.isChecked = false
                    other_iv.isChecked = false
                    politics_iv.isChecked = false
                } else {
                    type = 0
                    abuse_iv.isChecked = false
                }
            }
            other_layout -> {
                if (!other_iv.isChecked) {
                    type = 7
                    ad_iv.isChecked = false
                    sex_iv.isChecked = false
                    user_iv.isChecked = false
                    abuse_iv.isChecked = false
                    law_iv.isChecked = false
                    other_iv.isChecked = true
                    politics_iv.isChecked = false
                } else {
                    type = 0
                    other_iv.isChecked = false
                }
            }
            submit_btn -> {
                // Validation runs in order: reason first, then non-empty content. Each failure
                // shows a toast and returns before loading starts.
                if (type == 0) {
                    longToast("请选择举报原因")
                    return
                }
                if (report_content_tv.text.toString().isEmpty()) {
                    longToast("请填写举报内容")
                    return
                }
                // Loading is shown before any asynchronous work. Each failure path further down
                // calls cancelLoading.
                showLoading()
                if (mAddDynImageAdapter?.data?.isNotEmpty()!!) {
                    checkOss()
                } else {
                    postReportData(arrayListOf())
                }
            }
        }
    }

    // Can be reached from upload callbacks as well as the click handler, which is why the offline
    // toast goes through runOnUiThread. pathList is empty when no images were attached.
    private fun postReportData(pathList: ArrayList<String>) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            val reportBean = ReportPostBean(
                report_content_tv.text.toString(),
                dynId,
                source,
                pathList,
                type
            )
            // The outcome arrives asynchronously through uiModelLiveData, observed in
            // startObserve.
            mViewModel?.report(reportBean)
        } else {
            cancelLoading()
            runOnUiThread { longToast(R.string.net_error_txt) }
        }
    }

    override fun providerVMClass(): Class<ReportViewModel> = ReportViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModelLiveData?.observe(this, Observer {
            if (it.showSuccess == true) {

            }
            // showType 1 marks a successful report. Loading is cancelled, a thanks toast is shown
            // and the screen closes.
            if (it.showType == 1) {
                cancelLoading()
                longToast("感谢反馈，我们会在24小时内审核处理")
                finish()
            }
            // Any error message cancels loading and is shown as a toast.
            it.showError?.let { msg ->
                cancelLoading()
                longToast(msg)
            }
        })
    }

    private fun loadBigImage(position: Int) {
        // Opens a full-screen preview at the tapped position. Closing is by click or the close
        // button only, since drag-to-close is disabled.
        ImagePreview.getInstance()
            .setContext(mContext)
            .setIndex(position)
            .setImageInfoList(bigImageList)
            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysThumb)
            .setZoomTransitionDuration(250)
            .setShowErrorToast(true)
            .setEnableClickClose(true)
            .setEnableDragClose(false)
            .setEnableUpDragClose(false)
            .setShowCloseButton(true)
            .setCloseIconResId(R.mipmap.ic_back_white)
            .setShowDownButton(false)
            .setShowIndicator(false)
            .setIndicatorShapeResId(0)
            .setErrorPlaceHolder(R.drawable.draw_default_img_bg)
            .start()
    }

    /**
     * 检查OSS
     */
    private fun checkOss() {
        // Chooses between fetching a token and initializing OSS based on ifReportOssToken. Both
        // branches pass the same arguments and the same callback, so either path continues into
        // prepareUploadImg or ends with "举报失败".
        if (OSSUtil.getInstance().ifReportOssToken()) {
            OSSUtil.getInstance().getOssToken(
                null, 7,
                object : OssTokenCallbackListener {
                    override fun tokenSuccess() {
                        prepareUploadImg()
                    }

                    override fun tokenFailed() {
                        cancelLoading()
                        runOnUiThread { longToast("举报失败") }
                    }
                })
        } else {
            OSSUtil.getInstance().initOss(
                null, 7,
                object : OssTokenCallbackListener {
                    override fun tokenSuccess() {
                        prepareUploadImg()
                    }

                    override fun tokenFailed() {
                        cancelLoading()
                        runOnUiThread { longToast("举报失败") }
                    }
                })
        }
    }

    // Returns true only when every entry has upLoadComplete set. It also returns true for an empty
    // list.
    private fun isCompleteUpload(): Boolean {
        imageFileList.forEach { item ->
            if (!item.upLoadComplete) {
                return false
            }
        }
        return true
    }

    private fun prepareUploadImg() {
        // Cleared first so a repeated submit does not keep stale entries from an earlier attempt.
        imageFileList.clear()
        // mediaIndex is stored in UpLoadImage alongside the adapter index it was built from.
        for (mediaIndex in mAddDynImageAdapter?.data!!.indices) {
            val oldPath = mAddDynImageAdapter?.data!![mediaIndex].realPath
            var imageUUID = ""
            var path = ""
            if (!TextUtils.isEmpty(oldPath)) {
                // The object name is the MD5 of the original path plus ".png", so the same source
                // file always maps to the same name.
                imageUUID = EncryptUtils.getMD5(oldPath).toString() + ".png"
                val imgSize = FileUtil.getFileOrFilesSize(oldPath, 2)
                try {
                    // The size returned for the file is compared with 1024.0. Larger files are
                    // compressed into a new path with lubanCompressHelper, while others upload
                    // from realPath unchanged.
                    path = if (CompareToDoubleUtil.compare(imgSize, 1024.0) > 0) {
                        //文件太大，需要压缩
                        BitmapUtil.lubanCompressHelper(oldPath)!!
                    } else {
                        //文件较小，不需要压缩
                        mAddDynImageAdapter?.data!![mediaIndex].realPath
                    }
                } catch (e: Exception) {
                    // Any exception during sizing or compression cancels loading and returns, so
                    // no upload starts.
                    cancelLoading()
                    runOnUiThread { toast(this, "举报失败") }
                    return
                }
            }
            // An empty name or path shows a toast and stops building the list. upLoadMoreImage is
            // still called on whatever entries were added before that point.
            if (TextUtils.isEmpty(imageUUID)) {
                toast(this, "举报失败")
                break
            }

            if (TextUtils.isEmpty(path)) {
                toast(this, "举报失败")
                break
            }
            //图片的来源,oldpath,新的路径,云的UUID,长宽,是否完整
            val image = UpLoadImage(
                oldPath, path, imageUUID, mAddDynImageAdapter?.data!![mediaIndex].width,
                mAddDynImageAdapter?.data!![mediaIndex].height, false, mediaIndex
            )
            imageFileList.add(image)
        }
        // Starts uploads for everything collected in the list above.
        upLoadMoreImage()
    }

    // Starts one asynchronous upload per pending entry, passing that entry's list position so its
    // callback can update the same slot.
    private fun upLoadMoreImage() {
        //异步上传图片
        imageFileList.forEach { item ->
            if (!item.upLoadComplete) {
                upLoadImage(
                    imageFileList.indexOf(item), item.oldpath,
                    item.path, item.objName, item.width, item.height
                )
            }
        }
    }

    private fun upLoadImage(
        index: Int,
        oldPath: String,
        newPath: String,
        imageName: String,
        w: Int,
        h: Int
    ) {
        // Each image gets its own LoadListener, so callbacks may arrive in any order.
        OSSUtil.uploadImageToOss(newPath, imageName, 7, object : LoadListener {
            override fun onUpLoadSuccess(
                imageUrl: String?,
                videoUrl: String?,
                fileName: String?,
                videoUUID: String?
            ) {
                // An empty imageUrl leaves the entry incomplete. isCompleteUpload then stays false
                // and the report is never posted.
                if (!TextUtils.isEmpty(imageUrl)) {
                    val image = imageFileList[index]
                    //上传成功后给图片附上url和uuid
                    image.objName = fileName!!
                    image.path = imageUrl!!
                    image.width = w
                    image.height = h
                    //资源上传完成
                    image.upLoadComplete = true
                    // The slot is updated in place, so later completion checks see this entry as
                    // done.
                    imageFileList[index] = image
                    // The paths differ only when compression produced a temporary copy. Only that
                    // copy is deleted, never the user's original file.
                    if (oldPath != newPath) {
                        //删除压缩后的照片
                        FileUtil.deleteFile(newPath)
                    }
                }
                //上传完成后，检查是否同时全部完成
                if (isCompleteUpload()) {
                    val pathList = arrayListOf<String>()
                    for (item in imageFileList) {
                        pathList.add(item.path)
                    }
                    postReportData(pathList)
                }
            }

            // One failed image cancels loading and shows "举报失败". Uploads already started for other
            // images keep running.
            override fun onUploadFailed() {
                cancelLoading()
                runOnUiThread { longToast("举报失败") }
            }

            override fun onDownloadFailed() {

            }
        })
    }

    // Receives the picker result and replaces the adapter's data with it.
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            // The add tile is hidden only when exactly three items come back and shown otherwise.
            mAddDynImageAdapter?.setShowCamera(result.size != 3)
            mAddDynImageAdapter?.bindData(result)
            img_num_tv.text = "${mAddDynImageAdapter?.data?.size}/3"
        }

        override fun onCancel() {
        }
    }
}
