/*
 * Shows the square screen: a ViewPager of three feed fragments with matching tab titles, plus a
 * search entry and a button that starts posting a dynamic. The fragment is also the single
 * Observer for six static LiveData objects owned by other screens and a worker. initListener
 * clears their held values before subscribing, so old events are not replayed, and onDestroy
 * unsubscribes the fragment again. Every event arrives in onChanged, which switches on the value's
 * runtime type. initView runs setStatusBar and initListener, and initData reads the cached user
 * and then builds the pager.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.ViewPagerAdapter
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.livedata.DynPublishSuccessModel
import com.privetor.yidian.model.livedata.UpdateUserModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadFilePathWorker
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.fragment_square.*
import java.util.ArrayList

class FgSquare : BaseVMFragment<BaseViewModel>(), Observer<Any>, OnLazyClickListener {
    /**
     * Page fragments in tab order; the fragment at index i is shown under titles[i], so both lists
     * must be filled in the same order.
     */
    val fragments = ArrayList<Fragment>()
    private var mAdapter: ViewPagerAdapter? = null
    /**
     * Tab titles passed to ViewPagerAdapter alongside fragments, sized for the three pages that
     * loadData adds.
     */
    private val titles = arrayOfNulls<String>(3)

    /**
     * 当前view pager位置
     */
    var curPosition = 0

    /**
     * 用户信息
     */
    private var user: UserModel? = null

    /**
     * Returns a fresh FgSquare rather than this one, so it has to be called on an existing
     * instance.
     */
    fun newInstance() = FgSquare()

    override fun initView() {
        setStatusBar()
        initListener()
    }

    /**
     * The cached user is stored before loadData runs; the avatar view is only drawn later, when a
     * UserModel reaches onChanged.
     */
    override fun initData() {
        user = UserManager.getInstance().user
        loadData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_square
    }

    override fun providerVMClass(): Class<BaseViewModel>? {
        return null
    }

    override fun startObserve() {
    }

    private fun initListener() {
        search_layout.setOnClickListener(this)
        add_dyn_layout.setOnClickListener(this)
        //删除粘性通知
        clearLiveData()
        // Each observe call is tied to this fragment's lifecycle, so events arrive only while it
        // is at least started; onDestroy also removes the observer explicitly.
        ActDynDetails.shieldUserDynModelLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        UploadFilePathWorker.successPushLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    private fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarDarkFont(true)
            .titleBar(R.id.toolbar_box).init()
    }

    /**
     * Fills titles and fragments in the same order and attaches the adapter. It appends without
     * clearing, so each extra call would add three more pages.
     */
    private fun loadData() {
        titles[0] = "推荐"
        titles[1] = "最新"
        titles[2] = "关注"
        fragments.add(FgNewRecommendDyn().newInstance())
        fragments.add(FgNewsetDyn().newInstance())
        fragments.add(FgFollowedDyn().newInstance())
        // childFragmentManager makes the three feed fragments children of this one, so they follow
        // its lifecycle.
        mAdapter = ViewPagerAdapter(childFragmentManager, fragments, titles)
        mViewPager.adapter = mAdapter
        tabLayout.setViewPager(mViewPager)
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only a user swipe or tab tap updates curPosition; it stays 0 on the first page
            // because setting the adapter fires no selection event.
            override fun onPageSelected(position: Int) {
                curPosition = position

            }
        })
    }

    /**
     * Removing this observer from all six LiveData objects after super ends any further delivery
     * to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        //移除订阅
        removeObserver()
    }

    /**
     * Any value whose type is not listed below is ignored.
     */
    override fun onChanged(t: Any?) {
        when (t) {
            is DynPublishSuccessModel -> {
                (activity as MainActivity).setItemView(true, 0)
            }
            is UserModel -> {
                user = t
                // A non-null avatar path is turned into a full URL by OSSUtil and drawn with the
                // same avatar options (argument 16) as the default image, so both cases are styled
                // alike.
                if (null != user?.avatar) {
                    Glide.with(PriveTorApplication.mContext)
                        .load(OSSUtil.getFullUrl(user?.avatar))
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(avatar_iv)
                } else {
                    Glide.with(PriveTorApplication.mContext)
                        .load(R.mipmap.ic_default_avatar)
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(avatar_iv)
                }
            }
            is UpdateUserModel -> {
                // Only type 0 is handled: its content replaces both the shown name and the name in
                // the cached user, and other types are dropped.
                if (t.type == 0) {
                    user_name_tv.text = t.content
                    user!!.name = t.content
                }
            }
        }
    }


    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.search_layout -> RouteManager.getInstance().toActSearch(activity!!)
            R.id.add_dyn_layout -> {
                // With no draft saved under the DynDraft key the photo picker opens; otherwise the
                // publish screen opens with the flag true and an empty media list.
                if (PrefsUtils.getDraftDyn(
                        PriveTorApplication.mContext,
                        "DynDraft"
                    ) == null
                ) {
                    // The result callback is registered on the helper before loading starts, so a
                    // selection can reach MyResultCallback.
                    LivePhotosHelper.getInstance(
                        activity!!
                    ).setOnResultCallback(MyResultCallback())
                    LivePhotosHelper.getInstance(
                        activity!!
                    ).loaderLivePhotos(ArrayList<LocalMedia>())
                } else {//发布
                    RouteManager.getInstance().toPublishDynamic(
                        activity!!,
                        true,
                        null,
                        ArrayList<LocalMedia>()
                    )

                }
            }
        }
    }

    /**
     * Clears the same six LiveData objects that initListener observes; a stream added there must
     * also be added here and in removeObserver.
     */
    private fun clearLiveData() {
        ActDynDetails.shieldUserDynModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        UploadFilePathWorker.successPushLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    private fun removeObserver() {
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.shieldUserDynModelLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        UploadFilePathWorker.successPushLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    /**
     * Reapplies the status-bar style each time the fragment is shown again; hiding does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        setStatusBar()
    }


    /**
     * Receives the picker's selection and opens the publish screen with the flag false and the
     * chosen media.
     */
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            RouteManager.getInstance()
                .toPublishDynamic(activity!!, false, null, result as ArrayList<LocalMedia>)
        }

        /**
         * Cancelling the picker leaves the user on this screen with nothing opened.
         */
        override fun onCancel() {}
    }

}
