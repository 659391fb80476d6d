/*
 * Opens PictureSelector gallery and camera screens over an Activity and hands the chosen
 * LocalMedia list to one listener held on the helper. The companion getInstance(activity) builds a
 * single shared helper, then points it at each caller's Activity. Construction prepares a crop
 * style and a window animation style that the launch methods read. Each launch method builds a new
 * PictureSelector chain with its own media type, limits, crop and camera options, and ends in
 * forResult(onResultCallback), so the listener must be assigned before the launch call. The
 * listener and the styles stay on the instance between calls, so whatever a caller set last is
 * what the next picker uses.
 */
package com.privetor.yidian.util.photo

import android.app.Activity
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.util.glide.GlideCacheEngine
import com.privetor.yidian.util.glide.GlideEngine
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.camera.CustomCameraView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle

/**
 * Desc:Glide-媒体选择
 */
class LivePhotosHelper(mContext: Activity) {

    /**
     * Full picker look (colors, icons, texts). It is assigned only by getDefaultStyle or
     * getWeChatStyle and read by initCamera through setPictureStyle, so it stays null until one of
     * those builders has run.
     */
    private var mPictureParameterStyle: PictureParameterStyle? = null
    /**
     * Crop screen colors. setCropParameterStyle sets them at construction, and getDefaultStyle or
     * getWeChatStyle replace them. Only takePhoto, initCamera and initLiveData pass this style to
     * the picker.
     */
    private var mCropParameterStyle: PictureCropParameterStyle? = null
    /**
     * Set from the non-null constructor argument and moved to each later caller of
     * getInstance(activity), so the mContext!! calls below cannot throw.
     */
    private var mContext: Activity?
    val maxSize = 9
    /**
     * Enter and exit animation for picker windows. init fills it through setAnimationStyle, which
     * is what lets the launch methods apply !! to it.
     */
    private var mWindowAnimationStyle: PictureWindowAnimationStyle? = null
    private var model = -1
    /**
     * The setter gets a different JVM name because the generated property setter would otherwise
     * have the same JVM signature as the explicit setOnResultCallback below. The value is read
     * when a launch method reaches forResult, so it must be set first. On the shared instance, a
     * later caller's listener replaces the earlier one.
     */
    @set:JvmName("onResultCallbackValue")
    var onResultCallback: OnResultCallbackListener<LocalMedia>? = null

    // Callers set the listener as a property or through this setter.
    fun setOnResultCallback(callback: OnResultCallbackListener<LocalMedia>?) {
        onResultCallback = callback
    }

    /**
     * Runs after the property initializers, so maxSize already holds 9 here. It stores the
     * Activity and prepares the crop and animation styles before any launch method can read them.
     */
    init {
        // The constructor argument is a plain parameter, not a property, so it has to be copied
        // into the mutable field by hand. The parameter shadows the field, hence the this.
        this.mContext = mContext
        setCropParameterStyle()
        setAnimationStyle()
    }


    /**
     *
     * @param isCrop Boolean
     */
    fun loaderLivePhotos(isCrop: Boolean) {
        // Single-image gallery pick. With isCrop true, the picked image is set up for a square 1:1
        // crop before the listener receives it.
        initLiveData(isCrop)
    }


    /**
     *
     * @param mData 已选媒体
     */
    fun loaderLivePhotos(mData: List<LocalMedia>) {
        // Multi-select of up to maxSize items, at most one of them a video. mData is passed in as
        // the items already selected, so earlier picks show as ticked when the picker reopens.
        initDataLiveData(mData)
    }


    /**
     *
     * @param mData 已选媒体
     */
    fun loaderReportLivePhotos(mData: List<LocalMedia>) {
        // Same multi-select as the overload above, but the gallery shows images only, the expert
        // flag is not passed and the camera button is always capture-only.
        initReportDataLiveData(mData)
    }

    /**
     *
     * @param isCrop Boolean
     */
    fun takePhoto(isCrop: Boolean) {
        // Skips the gallery and opens the custom camera for still images only. The single photo is
        // cropped to 1:1 when isCrop is true and is returned uncompressed. The crop style from
        // construction is applied, but no picture style.
        PictureSelector.create(mContext)
            .openCamera(PictureMimeType.ofImage())
            .theme(R.style.picture_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureCropStyle(mCropParameterStyle)
            .setPictureWindowAnimationStyle(mWindowAnimationStyle!!)
            .isUseCustomCamera(true)
            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isEnableCrop(isCrop)
            .isCompress(false)
            .withAspectRatio(1, 1)//裁剪比例
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(false)
            .setCropDimmedColor(ContextCompat.getColor(mContext!!, R.color.black_80000000))//裁剪背景色
            .showCropFrame(false)
            .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)
            .isPreviewEggs(false)
            .forResult(onResultCallback)
    }

    /**
     * Camera launch over all media types that always crops to 1:1. Captured and cropped files are
     * renamed default.png and default_crop.png, and both image and video previews are enabled.
     */
    private fun initCamera() {
        PictureSelector.create(mContext)
            .openCamera(PictureMimeType.ofAll())
            .theme(R.style.picture_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureStyle(mPictureParameterStyle)
            .setPictureCropStyle(mCropParameterStyle)
            .setPictureWindowAnimationStyle(mWindowAnimationStyle)
            .isUseCustomCamera(true)
            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
            .selectionMode(PictureConfig.SINGLE)
            .cameraFileName("default.png")//重命名拍照文件名
            .renameCropFileName("default_crop.png")//重命名裁剪文件名
            .isPreviewImage(true)
            .isPreviewVideo(true)
            .isCamera(false)
            .isEnableCrop(true)
            .isCompress(false)
            .withAspectRatio(1, 1)//裁剪比例
            .freeStyleCropEnabled(false)
            .setCropDimmedColor(ContextCompat.getColor(mContext!!, R.color.black_80000000))//裁剪背景色
            .showCropFrame(false)
            .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)
            .isPreviewEggs(true)
            .forResult(onResultCallback)
    }

    /**
     * Gallery of still images with GIFs excluded, one pick, three thumbnails per row decoded at
     * 160 by 160 through Glide, and no in-grid camera tile. The optional square crop uses
     * mCropParameterStyle here as in takePhoto.
     */
    private fun initLiveData(isCrop: Boolean) {
        PictureSelector.create(mContext)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .setPictureCropStyle(mCropParameterStyle)
            .setPictureWindowAnimationStyle(mWindowAnimationStyle!!)
            .imageSpanCount(3)
            .isZoomAnim(false)
            .maxSelectNum(1)
            .isUseCustomCamera(true)
            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(false)
            .isEnableCrop(isCrop)
            .isCompress(false)
            .glideOverride(160, 160)
            .isGif(false)
            .withAspectRatio(1, 1)//裁剪比例
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(false)
            .setCropDimmedColor(ContextCompat.getColor(mContext!!, R.color.black_80000000))//裁剪背景色
            .showCropFrame(false)
            .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)
            .isPreviewEggs(false)
            .forResult(onResultCallback)
    }


    /**
     * Public single-image gallery launch. Unlike initLiveData, it lets GIFs through, never crops
     * and passes no crop style.
     */
    fun initMsgLiveData() {
        PictureSelector.create(mContext)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .setPictureWindowAnimationStyle(mWindowAnimationStyle!!)
            .maxSelectNum(1)
            .imageSpanCount(3)
            .isZoomAnim(false)
            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(false)
            .isEnableCrop(false)
            .isCompress(false)
            .glideOverride(160, 160)
            .isGif(true)
            .withAspectRatio(1, 1)//裁剪比例
            .isOpenClickSound(false)
            .isPreviewEggs(false)
            .forResult(onResultCallback)
    }

    /**
     * Multi-select gallery over all media types: at least 1 and at most maxSize items, at most 1
     * of them a video. The camera tile is shown in the grid, and there is no crop or compression.
     */
    private fun initDataLiveData(mData: List<LocalMedia>) {
        // An empty mData means nothing is picked yet, so the camera may both capture and record;
        // once something is picked, the camera only captures. Example: a first open with an empty
        // list gives BUTTON_STATE_BOTH, while reopening with two photos gives
        // BUTTON_STATE_ONLY_CAPTURE.
        val onlyCamera = mData.isEmpty()
        // True only when UserManager holds a user whose userExpert collection is non-null and has
        // at least one entry. A null user, a null collection or an empty collection all give
        // false. The result is passed to the picker through isUserExpert.
        val userExpertisePermission =
            UserManager.instance.user != null && UserManager.instance.user?.userExpert != null && UserManager.instance.user?.userExpert!!.size > 0

        // Beyond the isEmpty check above, mData is only handed to selectionData, so the helper
        // keeps no copy of it.
        PictureSelector.create(mContext)
            .openGallery(PictureMimeType.ofAll())
            .theme(R.style.picture_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .setPictureWindowAnimationStyle(mWindowAnimationStyle!!)
            .maxSelectNum(maxSize)
            .minSelectNum(1)
            .isUserExpert(userExpertisePermission)
            .imageSpanCount(3)
            .isZoomAnim(false)
            .maxVideoSelectNum(1)
            .isUseCustomCamera(true)
            .setButtonFeatures(if (onlyCamera) CustomCameraView.BUTTON_STATE_BOTH else CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
            .selectionMode(PictureConfig.MULTIPLE)
            .isPreviewImage(true)
            .isPreviewVideo(true)
            .isEnablePreviewAudio(false)
            .isCamera(true)
            .isEnableCrop(false)//裁剪
            .isCompress(false)
            .selectionData(mData)//回显数据
            .glideOverride(160, 160)
            .isGif(false)
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(false)
            .showCropFrame(false)
            .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)
            .isPreviewEggs(false)
            .forResult(onResultCallback)
    }

    /**
     * Mirrors initDataLiveData with three differences: the gallery opens on images only, the
     * camera button stays capture-only whatever mData holds, and isUserExpert is not called.
     */
    private fun initReportDataLiveData(mData: List<LocalMedia>) {
        PictureSelector.create(mContext)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .setPictureWindowAnimationStyle(mWindowAnimationStyle!!)
            .maxSelectNum(maxSize)
            .minSelectNum(1)
            .imageSpanCount(3)
            .isZoomAnim(false)
            .maxVideoSelectNum(1)
            .isUseCustomCamera(true)
            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
            .selectionMode(PictureConfig.MULTIPLE)
            .isPreviewImage(true)
            .isPreviewVideo(true)
            .isEnablePreviewAudio(false)
            .isCamera(true)
            .isEnableCrop(false)//裁剪
            .isCompress(false)
            .selectionData(mData)//回显数据
            .glideOverride(160, 160)
            .isGif(false)
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(false)
            .showCropFrame(false)
            .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)
            .isPreviewEggs(false)
            .forResult(onResultCallback)

    }

    /**
     * Builds a light picker look and also replaces the crop style and the animation style. Every
     * color is resolved through PriveTorApplication.mContext rather than the helper's Activity, so
     * the result does not depend on which screen currently holds the helper.
     */
    private fun getDefaultStyle() {
        mPictureParameterStyle = PictureParameterStyle()
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle!!.isChangeStatusBarFontColor = true
        // 是否开启右下角已完成(0/9)排序 (仅仅在isWeChatStyle 模式下有效)
        mPictureParameterStyle!!.isOpenCompletedNumStyle = false
        // 是否开启类似QQ相册带数字选择风格 (仅QQ风格模式下有效)
        mPictureParameterStyle!!.isOpenCheckNumStyle = true

        // 状态栏背景色
        mPictureParameterStyle!!.pictureStatusBarColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.app_color_transparent)
        // 标题栏背景色
        mPictureParameterStyle!!.pictureTitleBarBackgroundColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.white)
        // 标题下拉箭头
        mPictureParameterStyle!!.pictureTitleUpResId = R.mipmap.ic_mine_drop
        mPictureParameterStyle!!.pictureTitleDownResId = R.mipmap.ic_mine_drop
        // 标题右侧已完成小圆点背景样式
        mPictureParameterStyle!!.pictureFolderCheckedDotStyle = R.drawable.draw_pic_main_oval
        // 标题栏左侧关闭图标
        mPictureParameterStyle!!.pictureLeftBackIcon = R.mipmap.ic_back_black
        // 标题栏文字颜色
        mPictureParameterStyle!!.pictureTitleTextColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.color_34364D)
        // 标题栏右侧取消按钮文字颜色
        mPictureParameterStyle!!.pictureCancelTextColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.white)

        //标题栏右侧默认勾选样式
        mPictureParameterStyle!!.pictureCheckedStyle = R.drawable.draw_pic_uncheckbox

        // 底部背景色
        mPictureParameterStyle!!.pictureBottomBgColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_fa)
        // 已完成文字不可点颜色
        mPictureParameterStyle!!.pictureUnCompleteTextColor = ContextCompat.getColor(
            PriveTorApplication.mContext,
            R.color.picture_color_9b
        )
        // 已完成选中数字背景样式
        mPictureParameterStyle!!.pictureCheckNumBgStyle = R.drawable.draw_pic_main_oval
        // 预览文字颜色
        mPictureParameterStyle!!.picturePreviewTextColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.color_FDDB50)
        // 预览文字不可点颜色
        mPictureParameterStyle!!.pictureUnPreviewTextColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.color_BCBED2)
        // 已完成文字颜色
        mPictureParameterStyle!!.pictureCompleteTextColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.color_1E1F2E)
        // 已完成文字(0/9)不可点颜色
        mPictureParameterStyle!!.pictureUnCompleteTextColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.color_C9CBDA)
        // 预览底部背景色
        mPictureParameterStyle!!.picturePreviewBottomBgColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_9b)

        // 原图复选框样式
        mPictureParameterStyle!!.pictureOriginalControlStyle =
            R.drawable.picture_original_checkbox
        // 原图字体颜色
        mPictureParameterStyle!!.pictureOriginalFontColor =
            ContextCompat.getColor(PriveTorApplication.mContext, R.color.app_color_53575e)
        // 外部预览图片删除按钮样式
        mPictureParameterStyle!!.pictureExternalPreviewDeleteStyle =
            R.drawable.picture_icon_black_delete
        // 外部预览图片是否显删除按钮
        mPictureParameterStyle!!.pictureExternalPreviewGonePreviewDelete = true
        // 已完成文字
        mPictureParameterStyle!!.pictureCompleteText = "已完成"
        // The text interpolates maxSize, so with 9 it reads 最多可选择 9 张图片/ 1 个视频. This matches the
        // maxSelectNum(maxSize) and maxVideoSelectNum(1) limits of the multi-select launches.
        mPictureParameterStyle!!.pictureUnPreviewText = "最多可选择 $maxSize 张图片/ 1 个视频"

        // Four-argument crop style built from two white resources and one black resource. Its last
        // argument reuses the picture style's isChangeStatusBarFontColor, so both styles agree on
        // that flag.
        val style = PictureCropParameterStyle(
            ContextCompat.getColor(
                PriveTorApplication.mContext,
                R.color.app_color_white
            ),
            ContextCompat.getColor(
                PriveTorApplication.mContext,
                R.color.app_color_white
            ),
            ContextCompat.getColor(
                PriveTorApplication.mContext,
                R.color.app_color_black
            ),
            mPictureParameterStyle!!.isChangeStatusBarFontColor
        )
        // Replaces the crop style that setCropParameterStyle set at construction, so later
        // takePhoto and initLiveData launches use this one.
        mCropParameterStyle = style

        // Same up-in and down-out pair as setAnimationStyle, so this replacement leaves the window
        // transitions as they were.
        val animationStyle = PictureWindowAnimationStyle()
        animationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
        mWindowAnimationStyle = animationStyle

    }


    /**
     * Builds a dark picker look with the same three outputs as getDefaultStyle: picture style,
     * crop style and animation style. Fixed hex colors and picture_ drawables take the place of
     * most app resources.
     */
    private fun getWeChatStyle() {
        mPictureParameterStyle = PictureParameterStyle()

        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle!!.isChangeStatusBarFontColor = false
        // Completed-count style off and numbered check style on, the same pair of settings as in
        // getDefaultStyle.
        mPictureParameterStyle!!.isOpenCompletedNumStyle = false
        mPictureParameterStyle!!.isOpenCheckNumStyle = true

        // 状态栏背景色
        mPictureParameterStyle!!.pictureStatusBarColor = Color.parseColor("#393a3e")

        // 标题栏背景色
        mPictureParameterStyle!!.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e")

        // 相册父容器背景色
        mPictureParameterStyle!!.pictureContainerBackgroundColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.app_color_black)

        // 标题下拉箭头
        mPictureParameterStyle!!.pictureTitleUpResId = R.drawable.picture_icon_wechat_up
        mPictureParameterStyle!!.pictureTitleDownResId = R.drawable.picture_icon_wechat_down

        // 标题右侧已完成小圆点背景样式
        mPictureParameterStyle!!.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval

        // 标题栏左侧关闭图标
        mPictureParameterStyle!!.pictureLeftBackIcon = R.drawable.picture_icon_close

        // 标题栏文字颜色
        mPictureParameterStyle!!.pictureTitleTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_white)

        // 标题栏右侧取消按钮文字颜色
        mPictureParameterStyle!!.pictureCancelTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_53575e)

        // 标题栏右侧文字默认颜色
        mPictureParameterStyle!!.pictureRightDefaultTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_53575e)

        // 标题栏右侧文字选中颜色
        mPictureParameterStyle!!.pictureRightSelectedTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_white)

        // 已完成按钮背景样式
        mPictureParameterStyle!!.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg
        mPictureParameterStyle!!.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg

        // 编辑勾选样式
        mPictureParameterStyle!!.pictureCheckedStyle = R.drawable.picture_wechat_num_selector

        // 标题栏背景
        mPictureParameterStyle!!.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg

        // 选择图片样式0/9
        mPictureParameterStyle!!.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb

        // 标题返回箭头
        mPictureParameterStyle!!.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back

        // 底部背景色
        mPictureParameterStyle!!.pictureBottomBgColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_grey)

        // 选中数字背景样式
        mPictureParameterStyle!!.pictureCheckNumBgStyle = R.drawable.picture_num_oval

        // 预览文字颜色
        mPictureParameterStyle!!.picturePreviewTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_white)
        mPictureParameterStyle!!.pictureUnPreviewTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_9b)

        // 已完成文字颜色
        mPictureParameterStyle!!.pictureCompleteTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_white)
        mPictureParameterStyle!!.pictureUnCompleteTextColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_53575e)

        // 预览底部背景色
        mPictureParameterStyle!!.picturePreviewBottomBgColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.picture_color_half_grey)

        // 外部预览图片删除按钮样式
        mPictureParameterStyle!!.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete

        // 原图复选框样式与字体颜色
        mPictureParameterStyle!!.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
        mPictureParameterStyle!!.pictureOriginalFontColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.white)
        // 外部预览图片是否显删除按钮
        mPictureParameterStyle!!.pictureExternalPreviewGonePreviewDelete = true

        // 导航栏颜色
        mPictureParameterStyle!!.pictureNavBarColor = Color.parseColor("#393a3e")

        // 裁剪主题
        val colorPrimary = ContextCompat.getColor(PriveTorApplication.mContext, R.color.app_color_grey)
        // Both leading crop colors come from the same grey resource. titleColor repeats the hex
        // value used above for the status bar, title bar and navigation bar.
        val colorPrimaryDark = ContextCompat.getColor(PriveTorApplication.mContext, R.color.app_color_grey)
        val titleColor = Color.parseColor("#393a3e")
        val cropTitleColor = ContextCompat.getColor(PriveTorApplication.mContext, R.color.white)
        // Five-argument form, unlike the four-argument one in getDefaultStyle, with cropTitleColor
        // as the extra color. The last argument copies isChangeStatusBarFontColor, which is false
        // in this style.
        val style = PictureCropParameterStyle(
            colorPrimary,
            colorPrimaryDark,
            titleColor,
            cropTitleColor,
            mPictureParameterStyle!!.isChangeStatusBarFontColor
        )
        mCropParameterStyle = style

        // Same animation pair as the other style builders, so switching between the light and dark
        // looks does not change window transitions.
        val animationStyle = PictureWindowAnimationStyle()
        animationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
        mWindowAnimationStyle = animationStyle
    }

    /**
     * Crop style applied at construction: white, white, the translucent black that the launch
     * methods also use as the crop dim color, color_34364D, and true as the final flag. All colors
     * are resolved through the application context.
     */
    private fun setCropParameterStyle() {
        val style = PictureCropParameterStyle(
            ContextCompat.getColor(
                PriveTorApplication.mContext,
                R.color.white
            ),
            ContextCompat.getColor(
                PriveTorApplication.mContext, R.color.white
            ),
            ContextCompat.getColor(
                PriveTorApplication.mContext, R.color.black_80000000
            ),
            ContextCompat.getColor(
                PriveTorApplication.mContext, R.color.color_34364D
            ),
            true
        )
        mCropParameterStyle = style

    }

    /**
     * Picker windows use picture_anim_up_in on entry and picture_anim_down_out on exit, passed as
     * one pair to ofAllAnimation.
     */
    private fun setAnimationStyle() {

        val animationStyle = PictureWindowAnimationStyle()
        animationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
        mWindowAnimationStyle = animationStyle
    }

    companion object {

        @Volatile
        @get:JvmName("instanceValue")
        var instance: LivePhotosHelper? = null

        /** The helper made by an earlier getInstance(activity), or null. */
        fun getInstance(): LivePhotosHelper? = instance

        /**
         * Double-checked locking: the unlocked null check skips the lock once the helper exists,
         * and the second check inside the lock stops two threads from each building one. Each call
         * points the helper at the Activity passed in, so pickers open over the calling screen.
         */
        fun getInstance(mContext: Activity): LivePhotosHelper {
            if (instance == null) {
                synchronized(LivePhotosHelper::class) {
                    if (instance == null) {
                        instance = LivePhotosHelper(mContext)
                    }
                }
            }
            // Only the Activity is swapped. The crop and animation styles and the listener built
            // or set for an earlier caller stay on the instance.
            instance!!.mContext = mContext
            return instance!!
        }
    }
}
