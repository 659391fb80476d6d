/*
 * Shows a panel screen whose content depends on a stored "panel" flag: when the flag is set, it
 * requests page 0 from PanelViewModel, or shows a no-network prompt. Results arrive asynchronously
 * through the uiModel observer in startObserve, which fills PlanetFriendsAdapter for the
 * SoulPlanetsView. The btn_layout, panel_layout and no_panel_layout views are switched by
 * initData, the observer and the go_tv and tip_iv clicks. panelRefreshTime is shared by initData
 * and onHiddenChanged, so a request is repeated only when more than 5 seconds have passed.
 * Analytics page start and end calls are paired in onResume and onPause.
 */
package com.privetor.yidian.ui.synastry

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnPanelClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.Panel
import com.privetor.yidian.model.bean.PanelModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.soulplanet.adapter.PlanetFriendsAdapter
import com.privetor.yidian.widget.soulplanet.view.SoulPlanetsView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.easeui.utils.EaseDoubleUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_synastry.*

import java.util.Collections

/**
 * description ：合盘
 */
class FgSynastry : BaseVMFragment<PanelViewModel>(),OnLazyClickListener{
    /**
     * Created in initSoulPlanet; the observer and tag clicks reach it by safe calls, but
     * onLazyClick asserts that its list is non-null.
     */
    private var mPlanetFriendsAdapter: PlanetFriendsAdapter? = null
    /**
     * Handed to the adapter when it is created; later content changes go through the adapter's
     * mList.
     */
    private var mDatas: ArrayList<Panel>?= null
    /**
     * Mirrors the stored "panel" preference; it is read in initData and set to true by a go_tv
     * click, and while it is false the observer shows btn_layout instead of the results.
     */
    private var panelShow: Boolean =false
    /**
     * Milliseconds of the last panel request, starting at 0; onHiddenChanged reads it with !!, so
     * it must never be set to null.
     */
    var panelRefreshTime: Long? = 0
    /**
     * Must be assigned before a planet tag is tapped, because reading an uninitialized lateinit
     * property throws.
     */
    lateinit var panelClickListener: OnPanelClickListener
    override fun getLayoutResId(): Int {
        return R.layout.fragment_synastry
    }

    /**
     * Builds a fresh fragment with no arguments, so it has to be called on an existing instance.
     */
    fun newInstance(): FgSynastry {
        return FgSynastry()
    }

    override fun initView() {
        setStatusBar()
        go_tv.setOnClickListener(this)
        tip_iv.setOnClickListener(this)
    }

    override fun initData() {
        // Defaults to false when the key has never been written, so the first visit shows
        // btn_layout.
        panelShow = PreferencesUtil("panel", false).findPreferences() as Boolean
        if (panelShow){
            //刷新时间
            panelRefreshTime = System.currentTimeMillis()
            //网络请求
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                // Page 0 is requested; the result is handled later in startObserve, not here.
                getMViewModel()?.getPanel(0)
            }else{
                showNoNetWork()
            }
            // Made visible at once, before any data returns.
            panel_layout.visibility = View.VISIBLE
            tip_iv.visibility = View.VISIBLE
        }else{
            panel_layout.visibility = View.GONE
            btn_layout.visibility = View.VISIBLE
        }

        // Runs in both branches so that the adapter exists before any result or tag click arrives.
        initSoulPlanet()
    }

    /**
     * Retry from the no-network prompt; it hides the prompt first and then repeats the request,
     * without updating panelRefreshTime.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        //网络请求
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
            getMViewModel()?.getPanel(0)
        }else{
            showNoNetWork()
        }
    }
    /**
     * Resets ImmersionBar, uses light status bar text and pads title_ll; onHiddenChanged repeats
     * this each time the fragment is shown again.
     */
    private fun setStatusBar() {
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                ?.titleBar(R.id.title_ll)?.init()
    }

    private fun initSoulPlanet() {
        // A null or empty avatar falls back to the default drawable; both branches load with the
        // same request options.
        if (UserManager.instance.getUser()?.avatar.isNullOrEmpty()){
            Glide.with(activity!!).asBitmap().load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getPanelImageRequestOptions(16))
                    .into(avatar_iv)
        }else{
            Glide.with(activity!!).asBitmap().load(OSSUtil.getFullUrl(UserManager.instance.getUser()?.avatar))
                    .apply(GlideUtils.getPanelImageRequestOptions(16))
                    .into(avatar_iv)
        }
        mDatas = ArrayList()

        mPlanetFriendsAdapter = PlanetFriendsAdapter(mDatas!!)
        soulPlanetView?.setAutoScrollMode(1)
        soulPlanetView?.setAdapter(mPlanetFriendsAdapter)
        soulPlanetView?.setOnTagClickListener(object : SoulPlanetsView.OnTagClickListener{
            override fun onItemClick(parent: ViewGroup, view: View, position: Int) {
                // Taps that count as a fast double click are dropped.
                if (!EaseDoubleUtils.isFastDoubleClick())
                    if (panelClickListener != null)
                        // The position indexes the adapter's mList directly.
                        panelClickListener.clickPanel(mPlanetFriendsAdapter?.mList!![position])
            }
        })
    }

    override fun providerVMClass(): Class<PanelViewModel> {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        // Bound to the fragment's lifecycle, so updates stop when the fragment is destroyed.
        getMViewModel()?.uiModel?.observe(this, object : Observer<BaseViewModel.UIModel> {
            override fun onChanged(it: BaseViewModel.UIModel) {
                // Only a PanelModel success result is handled.
                if (it.showSuccess != null && it.showSuccess is PanelModel) {
                    if (panelShow){
                        val resultData = it.showSuccess
                        //设置多少人为你报过道(设置字数最佳)
                        panel_num_tv.setNumberString("00"+resultData.sum.toString())
                        panel_num_tv.duration = 200
                        if (resultData.list.size > 0){//大于0 展示小面板
                            btn_layout.visibility = View.GONE
                            no_panel_layout.visibility =View.GONE
                            panel_layout.visibility = View.VISIBLE
                            mPlanetFriendsAdapter?.mList?.clear()
                            val list = ArrayList<Panel>()
                            // With 25 or more entries, all of them are shuffled and no padding is
                            // added. With fewer, blank Panel entries fill the list up to 25; for
                            // example, 10 entries get 15 blanks.
                            if (resultData.list.size >= 25){
                                list.addAll(resultData.list.shuffled())
                            }else{
                                list.addAll(resultData.list)
                                // 不足 25 个时用空面板补齐
                                val differ = 25 - resultData.list.size
                                for (i in 0 until differ){
                                    list.add(Panel(0, "", "", 0, 0))
                                }
                                Collections.shuffle(list)
                            }

                            // Built from the user's avatar, but this panel is never added to the
                            // list.
                            var panel: Panel? = null
                            if (!UserManager.instance.getUser()?.avatar.isNullOrEmpty())
                                panel = Panel(0, UserManager.instance.getUser()?.avatar!!, "", 0, 0)
                            else
                                panel = Panel(0, "", "", 0, 0)

                            // Every entry except the first gets its position as index; the later
                            // shuffle means index no longer matches the displayed position.
                            for (i in 0 until list.size){
                                if (i != 0){
                                    list[i].index = i
                                }
                            }
                            val shuffled = list.shuffled()
                            // Fills the list that was cleared above.
                            mPlanetFriendsAdapter?.addAll(shuffled)
                        }else{//为空 展示无数据布局
                            no_panel_layout.visibility = View.VISIBLE
                            panel_layout.visibility = View.GONE
                            btn_layout.visibility = View.GONE
                        }
                    }else{
                        no_panel_layout.visibility = View.GONE
                        panel_layout.visibility = View.GONE
                        btn_layout.visibility = View.VISIBLE
                    }
                }
                if (it.showError != null) {

                }
            }
        })
    }
    private fun setMultipleColor( textView: TextView,start : Int,end : Int) {

            val builder = SpannableStringBuilder(textView?.text?.toString())
            val colorStateList = ColorStateList.valueOf(resources.getColor(R.color.color_F3B02E))
            builder.setSpan(TextAppearanceSpan(null, Typeface.NORMAL, 60, colorStateList, null), start  , end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView?.text = builder
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden)
            return
        setStatusBar()
        // Elapsed time since the last request; because the start value is 0, the first show always
        // passes the check.
        val timeInterval = System.currentTimeMillis() - panelRefreshTime!!
        // Requests at most once per 5000 ms; without a network the time is left unchanged, so the
        // next show tries again.
        if (timeInterval > 5000) {
            if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                panelRefreshTime = System.currentTimeMillis()
                getMViewModel()?.getPanel(0)
            }
        }
    }

    override fun onLazyClick(v: View) {
        if (v == go_tv){
            btn_layout.visibility = View.GONE


            // With an empty adapter list, it shows the no-data layout, saves the flag and sets
            // panelShow so that later results fill the planet view. Otherwise it shows the
            // existing panels.
            if (mPlanetFriendsAdapter?.mList!!.isEmpty()){
                tip_iv.visibility = View.VISIBLE
               no_panel_layout.visibility = View.VISIBLE
                // Sets the fade animations for the activity's next window transition.
                activity?.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                PreferencesUtil("panel", false).setPreferences(true)
                panelShow = true
            }else{
                no_panel_layout.visibility =View.GONE
                panel_layout.visibility = View.VISIBLE
                activity?.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }

        }else if (v == tip_iv){
            // Returns to the button layout without clearing the stored flag.
            btn_layout.visibility = View.VISIBLE
            panel_layout.visibility = View.GONE
            no_panel_layout.visibility =View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, using the same class name as the page key.
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }

}
