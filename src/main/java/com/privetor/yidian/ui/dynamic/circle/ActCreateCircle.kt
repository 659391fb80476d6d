/*
 * Runs a form that creates a circle from an avatar image, a name, an intro text and a category
 * picked from a grid. Picking an image stores its cropped path, shows it, and prepares OSS; an
 * OSSLiveData value arriving later starts the upload, and a successful upload stores the image URL
 * in circleAvatar. The intro text comes back from ActCircleIntro through its shared circleIntro
 * live data, which this activity observes alongside OSSUtil.uploadLiveData. Commit checks the
 * fields and calls createCircle, and a Long in the view model's success value ends the screen with
 * RESULT_OK. loadCategoryData relies on initCategoryRecycler having created the adapter first,
 * because it dereferences adapter with !!.
 */
package com.privetor.yidian.ui.dynamic.circle

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.privetor.yidian.R
import com.privetor.yidian.adapter.CreateCategoryListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.bean.post.CirclePostBean
import com.privetor.yidian.model.livedata.OSSLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.glide.GlideApp
import com.privetor.yidian.util.glide.GlideUtils
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_create_circle.*

import java.lang.ref.WeakReference

class ActCreateCircle : BaseVMActivity<CircleViewModel>(), OnLazyClickListener, Observer<Any> {
    /**
     * Stays null until an upload succeeds, and commit is refused while it is null, so the form
     * can't be sent before the avatar has an uploaded URL.
     */
    private var circleAvatar: String? = null
    private var circleName: String? = null
    /**
     * Non-null and empty at start; it is filled only from the intro screen's live data, and an
     * empty value blocks commit.
     */
    private var circleIntro: String = ""
    /**
     * code and codeName hold the selected category; they start as the first shown item and change
     * on each new grid selection.
     */
    private var code: String? = null
    private var codeName: String? = null
    /**
     * Cropped image path from the picker, kept until OSS is ready so onChanged can upload it.
     */
    private var cutPath: String? = null
    /**
     * Index of the selected grid item; clicking this same index again does nothing.
     */
    private var currentPosition = 0

    override fun providerVMClass(): Class<CircleViewModel>? {
        return CircleViewModel::class.java
    }

    override fun getLayoutResId(): Int = R.layout.act_create_circle

    override fun initView() {
        setStatusBar()
        initCategoryRecycler()
    }

    override fun initData() {
        loadCategoryData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        commit_btn.setOnClickListener(this)
        rule_btn.setOnClickListener(this)
        circle_intro_edit_tv.setOnClickListener(this)
        ic_take_phone.setOnClickListener(this)

        // Cleared before observing, since LiveData hands a new observer its latest value, which
        // could be a stale intro or OSS signal from an earlier screen.
        OSSUtil.uploadLiveData.clearLiveData()
        ActCircleIntro.circleIntro.clearLiveData()
        // The activity itself observes both sources, so onChanged tells them apart by the value's
        // type.
        OSSUtil.uploadLiveData.observe(this, this)
        ActCircleIntro.circleIntro.observe(this, this)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this,
            object : Observer<BaseViewModel.UIModel> {
                override fun onChanged(uiModel: BaseViewModel.UIModel) {
                    // Only a Long success finishes the screen; other success types are ignored,
                    // while any error is shown as a toast.
                    val success: Any? = uiModel.showSuccess
                    if (success != null) {
                        if (success is Long) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                    val dataError = uiModel.showError
                    dataError?.let {
                        longToast(this@ActCreateCircle, dataError)
                    }
                }
            })
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    private fun loadCategoryData() {
        // Drops the first two entries and checks the new first one. For example, [A, B, C, D]
        // becomes [C, D] with C checked and C's code and name selected. The list must hold at
        // least three items, or removeAt or the index access throws.
        val dataList = StringUtil.getCategoryList(this) as ArrayList<Category>
        dataList.removeAt(0)
        dataList.removeAt(0)
        dataList[0]?.isCheck = true
        adapter!!.dataList = dataList
        code = adapter!!.dataList!![0].code
        codeName = adapter!!.dataList!![0].name
        currentPosition = 0
    }

    private var adapter: CreateCategoryListAdapter? = null

    private fun initCategoryRecycler() {
        adapter = CreateCategoryListAdapter(this)
        // Five-column grid with item animation and nested scrolling turned off.
        category_recycler.setHasFixedSize(true)
        category_recycler.itemAnimator = null
        category_recycler.layoutManager = GridLayoutManager(this, 5)
        category_recycler.isNestedScrollingEnabled = false
        category_recycler.adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                holder: BaseBindingViewHolder,
                view: View?,
                position: Int
            ) {
                // On a new position, the holder is told to update the selection, and the category
                // fields follow the clicked item.
                if (currentPosition != position) {
                    (holder as CreateCategoryListAdapter.CategoryViewHolder).setNotifyItem(
                        position
                    )
                    if (adapter!!.dataList != null) {
                        code = adapter!!.dataList!!.get(position).code
                        codeName = adapter!!.dataList!!.get(position).name
                    }
                    currentPosition = position
                }
            }

            override fun onLongItemClick(view: View?, position: Int) {
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.commit_btn -> {
                // Checks run in this order: avatar, name, intro, category. The first one that
                // fails shows a toast and returns. code is never checked by itself; it is always
                // set together with codeName.
                circleName = StringUtil.replaceSpace(circle_edit_tv.text.toString())
                if (circleAvatar == null) {
                    longToast(this@ActCreateCircle, "请添加圈子头像")
                    return
                }
                if (circleName.isNullOrBlank()) {
                    longToast(this@ActCreateCircle, "请添加圈子名称")
                    return
                }
                if (TextUtils.isEmpty(circleIntro)) {
                    longToast(this@ActCreateCircle, "请添加圈子简介")
                    return
                }
                if (codeName == null) {
                    longToast(this@ActCreateCircle, "请选择圈子品类")
                    return
                }
                // When offline, only a toast is shown and no request is made.
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    val circlePostBean = CirclePostBean(
                        circleAvatar!!,
                        circleIntro,
                        circleName!!,
                        code!!,
                        codeName!!
                    )
                    mViewModel?.createCircle(circlePostBean)
                } else {
                    longToast(this, R.string.net_error_txt)
                }
            }
            R.id.rule_btn -> {
                RouteManager.getInstance().toActCircleRule(this)

            }
            R.id.circle_intro_edit_tv -> {
                // Passes the current intro so the editor opens with it; the edited text returns
                // through circleIntro and onChanged.
                RouteManager.getInstance().toActCircleIntro(this, true, 0L, circleIntro)
            }
            R.id.ic_take_phone -> {
                FgBottomSheet().showBottomDialog(this, MyResultCallback())
            }

        }
    }

    inner class MyResultCallback : OnResultCallbackListener {
        override fun onResult(result: MutableList<*>) {
            // Only the first result is used, so the list must be non-empty and hold LocalMedia
            // items.
            cutPath = (result[0] as LocalMedia).cutPath
            GlideApp.with(this@ActCreateCircle)
                .load((result[0] as LocalMedia).cutPath)
                .apply(GlideUtils.circleAvatarImageRequestOptions)
                .into(ic_take_phone)
            // Passes mode 3 either way. No upload starts here; it waits until onChanged receives
            // an OSSLiveData value.
            if (!OSSUtil.getInstance().ifCircleOssToken()) {
                OSSUtil.getInstance().initOss(this@ActCreateCircle, 3)
            } else {
                OSSUtil.getInstance().getOssToken(this@ActCreateCircle, 3)
            }
        }

        override fun onCancel() {

        }
    }


    // String: edited circle intro; OSSLiveData: OSS is ready, so upload the picked avatar
    override fun onChanged(o: Any?) {
        if (o is String) {
            this@ActCreateCircle.circleIntro = o
            circle_intro_edit_tv.text = this@ActCreateCircle.circleIntro
        } else if (o is OSSLiveData) {
            // An OSS signal that arrives before any image was picked is ignored.
            if (cutPath != null) {
                uploadAvatar(cutPath!!)
            }
        }
    }

    private fun uploadAvatar(newPath: String) {
        // The object name is the MD5 of the local path plus ".jpg", so picking the same path twice
        // gives the same name.
        var md5Name =
            if (!TextUtils.isEmpty(newPath)) EncryptUtils.getMD5(newPath).toString() + ".jpg" else ""
        if (TextUtils.isEmpty(md5Name)) {
            showToast("选中图片有误，请重新选择")
            return
        }
        if (TextUtils.isEmpty(newPath)) {
            showToast("选中图片有误，请重新选择")
            return
        }
        upLoadImage(newPath, md5Name)
    }

    private fun upLoadImage(newPath: String, imageName: String) {
        // A failure posts what=2 so the handler can toast and cancel loading. A success stores the
        // URL in circleAvatar, which lets commit pass its first check, and posts what=1.
        OSSUtil.uploadImageToOss(newPath, imageName, 3, object : LoadListener {
            override fun onUploadFailed() {
                val message = Message.obtain()
                message.what = 2
                handler.sendMessage(message)
            }

            override fun onDownloadFailed() {}
            override fun onUpLoadSuccess(
                imageUrl: String?,
                videoUrl: String?,
                imageUUID: String?,
                videoUUID: String?
            ) {
                circleAvatar = imageUrl
                val message = Message.obtain()
                message.what = 1
                handler.sendMessage(message)
            }
        })
    }

    /**
     * Holds the activity weakly, so pending messages don't keep a destroyed activity alive; once
     * the activity has been collected, messages are dropped.
     */
    private class UploadHandler(activity: ActCreateCircle) : Handler() {
        private val mActivity: WeakReference<ActCreateCircle>
        override fun handleMessage(msg: Message) {
            val activity = mActivity.get()
            if (activity != null) {
                when (msg.what) {
                    2 -> {
                        activity.showToast("上传失败,请重新上传")
                        activity.cancelLoading()
                    }
                }
            }
        }

        init {
            mActivity = WeakReference(activity)
        }
    }

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the activity.
     */
    private val handler: Handler = UploadHandler(this)

    /**
     * Detaches this activity from both shared live data objects so they stop calling onChanged on
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        OSSUtil.uploadLiveData.removeObserver(this)
        ActCircleIntro.circleIntro.removeObserver(this)
    }
}
