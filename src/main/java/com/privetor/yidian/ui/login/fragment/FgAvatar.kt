/*
 * Lets the user pick an avatar, shows the cropped image as a preview, uploads it to OSS and then
 * saves the uploaded URL to the user's profile before moving to the next step. Picking runs
 * through MyResultCallback, which stores cutPath, clears avatar and gets an OSS token before
 * calling uploadAvatar and upLoadImage. A successful upload sets avatar. Tapping next calls
 * postData, which sends avatar through the view model. The observer in startObserve then saves the
 * avatar on the stored user and calls onNextListener. avatar stays null from a new pick until its
 * upload succeeds.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.widget.NextButtonView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.fragment_avatar.*
import kotlinx.android.synthetic.main.fragment_avatar.view.*
import java.lang.ref.WeakReference

class FgAvatar : BaseLazyFragment<UserViewModel>(), OnLazyClickListener,
    Observer<Any> {

    companion object {
        /**
         * Message codes that the upload callbacks post to UploadHandler; only RESULT_FAILED leads
         * to any UI work there.
         */
        private const val RESULT_SUCCESS = 1
        private const val RESULT_FAILED = 2
    }

    /**
     * Local path of the cropped image. The next button needs it to be non-empty, and its MD5
     * becomes the uploaded file name.
     */
    private var cutPath: String? = null
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so upload results
     * are handled on that thread.
     */
    private val handler = UploadHandler(this)
    /**
     * Each successful upload URL is appended here and never removed.
     */
    var results: ArrayList<String> = ArrayList()
    /**
     * URL returned by the upload. It is reset to null on every new pick, so postData can never
     * send an older image's URL.
     */
    var avatar: String? = null
    var onNextListener: OnNextListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_avatar
    }

    override fun providerVMClass(): Class<UserViewModel> {
        return UserViewModel::class.java
    }

    override fun initView() {
        // The 300 ms delay lets the layout appear first, so the slide-in animation is visible.
        Handler().postDelayed({
            translate()      //移动View
        },300)
        next_btn.setOnClickListener(this)
        addAvatar_iv.setOnClickListener(this)
        OSSUtil.uploadLiveData.clearLiveData()  //清除多次接收的观察者
        OSSUtil.uploadFailLiveData.clearLiveData()

        // Both observations use this fragment as lifecycle owner and are removed again in
        // onDestroy.
        OSSUtil.uploadFailLiveData.observe(this, this)//监听上传失败的情况
        OSSUtil.uploadLiveData.observe(this, this)//监听上传成功的情况
    }

    override fun initData() {}

    override fun onLazyLoad() {}

    override fun startObserve() {
        mViewModel?.uiModelLiveData?.observe(this, object: Observer<BaseViewModel.UIModel>{
            override fun onChanged(uiModel: BaseViewModel.UIModel?) {
                uiModel?.run {
                    if (this.showSuccess != null){
                        // showType 0 is the avatar-update result. It stops the button spinner,
                        // stores the URL on the cached user and moves to the next step.
                        when (this.showType) {
                            0 -> {
                                requireView().next_btn.resetView()
                                var user = UserManager.instance.getUser()
                                user?.avatar = avatar!!
                                user?.let {
                                    UserManager.instance.saveUser(user)
                                }
                                onNextListener?.next(null)
                            }   //设置头像
                        }
                    }

                    // Any error resets the button so the user can tap next again, and shows the
                    // server's message.
                    if (this.showError != null){
                        requireView().next_btn.resetView()
                        activity?.longToast(this.showError!!)
                    }
                }
            }

        })
    }

    private fun translate() { //移动View
        // The delayed transition must start before the visibility changes below, so that they
        // animate as a slide from the right.
        TransitionManager.beginDelayedTransition(
            parent_layout,
            Slide(Gravity.RIGHT)
        )
        add_layout.visibility = View.VISIBLE
        addAvatar_iv.visibility = View.VISIBLE
        next_btn.visibility = View.VISIBLE
    }

    private fun postData() { //将头像地址保存到服务器
        // Reached when next is tapped after a pick but before its upload has finished, or after
        // the upload failed.
        if (avatar == null){
            showToast("选中图片有误，请重新选择")
            requireView().next_btn.resetView()
            return
        }
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val bean = UserPostBean(0,avatar!!,"",0.0,"",0.0,"",0,"",0,3)
            mViewModel?.updateUser(bean)
        } else {
            activity?.longToast(resources.getString(R.string.net_error_txt))
        }
    }

    inner class MyResultCallback: OnResultCallbackListener<LocalMedia> {  //监听图库选择事件

        /**
         * Only the first selected item is used. Its cutPath drives both the preview and the later
         * upload.
         */
        override fun onResult(result: MutableList<LocalMedia>?) {
            Glide.with(activity!!)
                .load(result!![0].cutPath)
                .apply(GlideUtils.getAvatarImageRequestOptions(48))
                .into(requireView().addAvatar_iv)
            cutPath = result[0].cutPath
            avatar = null
            // Both branches end the same way. On tokenSuccess they upload, and on tokenFailed they
            // reset the button and show a toast.
            if (!OSSUtil.getInstance().ifAvatarOssToken()) { //判断是否需要重新获取oss token
                OSSUtil.getInstance().initOss(activity,1,object : OssTokenCallbackListener {
                     override fun tokenFailed() {
                         requireView().next_btn.resetView()
                         showToast("上传失败，请重试")
                     }

                     override fun tokenSuccess() {
                         uploadAvatar()
                     }

                 })
            }else{
                OSSUtil.getInstance().getOssToken(activity,1,object : OssTokenCallbackListener {
                     override fun tokenFailed() {
                         requireView().next_btn.resetView()
                         showToast("上传失败，请重试")
                     }

                     override fun tokenSuccess() {
                         uploadAvatar()
                     }

                 })
            }
        }

        override fun onCancel() {

        }

    }

    public fun uploadAvatar(){
        // The name is the MD5 of the local path plus ".jpg", so picking the same path again gives
        // the same object name. An empty path gives an empty name, which the check below rejects.
        val imageName: String = if (!TextUtils.isEmpty(cutPath)) {
            EncryptUtils.getMD5(cutPath).toString() + ".jpg"
        } else {
            ""
        }

        if (TextUtils.isEmpty(imageName)) {
            showToast("选中图片有误，请重新选择")
            cancelLoading()
            return
        }
        if (TextUtils.isEmpty(cutPath)) {
            showToast("选中图片有误，请重新选择")
            cancelLoading()
            return
        }
        upLoadImage(imageName)
    }

    override fun onLazyClick(v: View){
        when(v.id){
            R.id.addAvatar_iv -> {
                val bottomSheet = FgBottomSheet()
                activity?.let { bottomSheet.showBottomDialog(it, MyResultCallback()) }
            } //选择头像
            R.id.next_btn -> {
                // Next requires only a picked image, not a finished upload. postData then rejects
                // the tap while avatar is still null.
                if (!TextUtils.isEmpty(cutPath)){
                    next_btn.loadingView()
                    postData()
                }else{
                    next_btn.resetView()
                    activity?.longToast(resources.getString(R.string.txt_no_avatar))
                }
            }  //上传头像并开始下一步填写信息
        }
    }

    private fun upLoadImage(imageName: String) {
        OSSUtil.uploadImageToOss(cutPath, imageName, 1, object : LoadListener {
            override fun onUpLoadSuccess(
                imageUrl: String?,
                videoUrl: String?,
                imageUUID: String?,
                videoUUID: String?
            ) {  //头像上传成功

                // Storing the URL here is what lets postData proceed. The RESULT_SUCCESS message
                // itself triggers nothing in UploadHandler.
                avatar = imageUrl!!
                results.add(imageUrl)
                val msg = Message.obtain()
                msg.what = RESULT_SUCCESS
                handler.sendMessage(msg)
            }

            override fun onDownloadFailed() {
            }

            override fun onUploadFailed() { //上传失败
                val msg = Message.obtain()
                msg.what = RESULT_FAILED
                handler.sendMessage(msg)

            }
        })
    }

    override fun onChanged(t: Any?) {

    }

    /**
     * The weak reference keeps queued messages from holding the fragment alive. If the fragment is
     * gone, the message is dropped.
     */
    private class UploadHandler(fragment: FgAvatar) : Handler() {
        private val mFragment: WeakReference<FgAvatar> = WeakReference<FgAvatar>(fragment)
        override fun handleMessage(msg: Message) {
            val fragment = mFragment.get()
            if (fragment != null) {
                when (msg.what) {
                    RESULT_SUCCESS -> {
                    }
                    RESULT_FAILED -> {
                        // view can be null once the fragment's view is destroyed, so the reset is
                        // skipped in that case.
                        fragment.view?.next_btn?.resetView()
                        fragment.showToast("上传失败,请重新上传")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this fragment from the shared OSSUtil live data it observed in initView.
        OSSUtil.uploadLiveData.removeObserver(this)
        OSSUtil.uploadFailLiveData.removeObserver(this)
    }
}
