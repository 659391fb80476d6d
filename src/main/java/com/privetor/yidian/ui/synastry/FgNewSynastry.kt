/*
 * Shows a grid of up to 32 avatar slots filled from the panel list that PanelViewModel returns, a
 * four-digit animated counter of the list's sum, and a chain of full-screen panel cards for chosen
 * entries. initData, onRefreshWorkPrompt, onHiddenChanged and the sheet behind choice_btn all
 * request getPanel(type). startObserve takes the PanelModel, compares its flag 1, 3 and 4 entries
 * with the "HistoryCard" list kept by PrefsUtils, and fills the slots through setPanelUserData. A
 * card is requested with getPanelFriendInfo after the field flag or refreshFlag is set; the
 * FriendInfoModel reply is routed by flag to one of two showPanelCard overloads, whose dismiss
 * listeners request the next card. The preferences "firstPanelCard" and "firstPanelCard2" gate the
 * first-card flow, and panelList must be loaded before showPanelCard() runs.
 */
package com.privetor.yidian.ui.synastry

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.listener.OnDisMissListener
import com.privetor.yidian.listener.OnPanelClickListener
import com.privetor.yidian.listener.OnSexPanelSelectListener
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.bean.Panel
import com.privetor.yidian.model.bean.PanelModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.ui.synastry.dialog.FgPanelCardDialog
import com.privetor.yidian.ui.synastry.dialog.FgPanelSheet
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.ScrollingDigitalAnimation
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference

/**
 *des:灵感信息流
 */
class FgNewSynastry : BaseVMFragment<PanelViewModel>(), OnLazyClickListener {
    /**
     * Mirrors the "firstPanelCard" preference, which is read again in initData, on each unhide and
     * on each choice_btn tap. showPanelCard() goes ahead when this is true or oldPanelShow is 1,
     * and the three-argument showPanelCard writes the preference back to false.
     */
    internal var panelShow: Boolean = false

    /**
     * Follows the "firstPanelCard2" preference. initData turns a stored 0 into 1 and copies a 1
     * here, and showing a first-flow card stores 2 and sets 2 here. So 1 means no first-flow card
     * has been shown yet, and a stored 2 leaves this field at its default 0.
     */
    internal var oldPanelShow: Int = 0

    /**
     * Value sent to getPanel. It starts at 0, takes the value picked in FgPanelSheet, and is
     * passed to showBottomDialog each time the sheet opens.
     */
    private var type = 0
    /**
     * Time of the last getPanel from initData or onHiddenChanged. onHiddenChanged skips a reload
     * within 5000 ms of it, and requests from the sheet or from the retry prompt do not update it.
     */
    private var panelRefreshTime: Long? = 0L
    /**
     * Time the last refresh-card chain started from a diff. It starts at 0, so the first non-empty
     * diff always passes the 30000 ms check.
     */
    private var panelCardRefreshTime: Long? = 0L
    /**
     * Tells startObserve which first-flow path the next FriendInfoModel reply belongs to; the code
     * here sets it to 1, 2 or 5. The three-argument showPanelCard also passes it to
     * FgPanelCardDialog. At its start value 0, a reply matches no branch.
     */
    private var flag = 0
    /**
     * Value the one-argument showPanelCard passes to FgPanelCardDialog. It is set to 1, 3 or 4
     * before each refresh-path request and is never read by the reply dispatch.
     */
    private var refreshFlag = 0
    /**
     * True when the current load came from onHiddenChanged, and false after a choice_btn tap or
     * before any unhide. setPanelUserData and the flag-1 reply branch read it.
     */
    private var isRefresh: Boolean = false
    /**
     * Set once the third entry of panelList has been requested as the last first-flow card. A
     * later dismiss with state 2 then ends the chain, and nothing in this class sets it back to
     * false.
     */
    private var isLastShow = false
    private var isChoice = false
    /**
     * Full list from the latest PanelModel, not capped; the first-card flow reads it by index. It
     * is lateinit, so calling showPanelCard() before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var panelList: List<Panel>
    /**
     * At most the first 32 entries of panelList. Entry i is shown in avatar slot i+1 and handed to
     * panelClickListener when that slot is tapped. It is only assigned when the list is not empty.
     */
    private lateinit var sublist: List<Panel>
    /**
     * Flag-2 panels of the latest response.
     */
    private val panelHeartList: MutableList<Panel> = ArrayList()
    /**
     * New cards found by the diff for the latest response.
     */
    private val difCardList: MutableList<Panel> = ArrayList()
    /**
     * Holds the inflated item_new_panel. startObserve hides each of its children from the new list
     * size onward.
     */
    internal lateinit var panelContentLayout: RelativeLayout
    /**
     * Receives the tapped Panel. It must be assigned from outside this class before any avatar
     * slot is clicked, or the lateinit access throws.
     */
    lateinit var panelClickListener: OnPanelClickListener

    /**
     * Runnable that enables choice_btn again. It reaches the fragment through a WeakReference, so
     * a pending post does not keep the fragment reachable by itself.
     */
    private class SetPanelUserDataTask internal constructor(synastry: FgNewSynastry) :
        Runnable {
        private val mFragment: WeakReference<FgNewSynastry?> =
            WeakReference<FgNewSynastry?>(synastry)

        override fun run() {
            val synastry = mFragment.get()
            synastry!!.view!!.findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled = true
        }

    }


    /**
     * Instance method, so a caller needs an existing FgNewSynastry to get another one; it builds
     * the fragment with no arguments.
     */
    fun newInstance(): FgNewSynastry {
        return FgNewSynastry()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_synastry
    }

    /**
     * One-time view setup: the status bar, the background chosen by time, the panel strip, and
     * click wiring for choice_btn and all 32 avatar slots.
     */
    override fun initView() {
        setStatusBar()
        // The day drawable is used when DateUtil.isSixTime() is true, otherwise the night one. The
        // check runs only here, so the background stays the same until the view is built again.
        if (DateUtil.isSixTime()) {
            requireView().findViewById<RelativeLayout>(R.id.content_layout).background =
                resources.getDrawable(R.drawable.draw_synastry_day)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.content_layout).background =
                resources.getDrawable(R.drawable.draw_synastry_night)
        }
        // Inflated with no parent and then attached by addView, so the LinearLayout's default
        // layout params apply rather than the layout_ attributes of item_new_panel's root.
        var panelLayoutView = LayoutInflater.from(activity).inflate(R.layout.item_new_panel, null)
        panelContentLayout = panelLayoutView.findViewById(R.id.panel_content_layout)
        requireView().findViewById<LinearLayout>(R.id.panelLayout).addView(panelLayoutView)
        // Each slot uses this fragment as its OnLazyClickListener. onLazyClick maps avatar_layoutN
        // to sublist[N-1], so the ids here and the indices there must stay in step.
        requireView().findViewById<AppCompatTextView>(R.id.choice_btn)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout1)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout2)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout3)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout4)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout5)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout6)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout7)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout8)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout9)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout10)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout11)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout12)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout13)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout14)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout15)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout16)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout17)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout18)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout19)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout20)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout21)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout22)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout23)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout24)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout25)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout26)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout27)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout28)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout29)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout30)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout31)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout32)
            .setOnClickListener(this)


    }

    /**
     * Runs at first load. It sets up the first-card preference, reads panelShow, stamps
     * panelRefreshTime, and then either asks for the panel list or shows the no-network prompt.
     */
    override fun initData() {
        // Worked values: a stored 0 is written as 1 and the second read sees 1, so oldPanelShow
        // becomes 1. A stored 2, meaning a card was already shown, skips both branches and
        // oldPanelShow stays 0.
        if ((PreferencesUtil("firstPanelCard2", 0).findPreferences() as Int) == 0) {
            PreferencesUtil("firstPanelCard2", 0).setPreferences(1)
        }
        if ((PreferencesUtil("firstPanelCard2", 0).findPreferences() as Int) == 1) {
            oldPanelShow = 1
        }
        panelShow = PreferencesUtil("firstPanelCard", false).findPreferences() as Boolean
        // Stamped even when offline, so if the fragment is shown again within 5 s it makes no
        // request.
        panelRefreshTime = System.currentTimeMillis()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getPanel(type)
        } else {
            showNoNetWork()
        }
    }

    /**
     * Retry from the no-network prompt. It hides the prompt first, then either requests
     * getPanel(type) again or shows the prompt again.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getPanel(type)
        } else {
            showNoNetWork()
        }
    }

    /**
     * Resets ImmersionBar for this fragment with light status-bar text and uses the content_layout
     * view as its title bar. It is called from initView, when the fragment is shown again, and
     * after each card is removed.
     */
    private fun setStatusBar() {
        val bar = ImmersionBar.with(this).reset().statusBarDarkFont(false)
        if (bar != null) {
            val barWithTitle = bar.titleBar(com.huawei.updatesdk.R.id.content_layout)
            if (barWithTitle != null) {
                barWithTitle.init()
            }
        }
    }


    override fun providerVMClass(): Class<PanelViewModel> {
        return PanelViewModel::class.java
    }

    /**
     * Handles every ViewModel reply with the fragment as lifecycle owner. A PanelModel updates the
     * counter, the new-card diff and the slots. A FriendInfoModel opens a card chosen by flag. Any
     * error enables choice_btn again.
     */
    override fun startObserve() {
        mViewModel?.getUiModel()?.observe(this, Observer { uiModel ->
            uiModel.showSuccess?.let {
                when (it) {
                    is PanelModel -> {
                        // Stored in full. The copy capped for the slots is sublist, further down.
                        panelList = it.list
                        // Pads the animated counter to four digits. For example, sum 7 gets prefix
                        // "000" and shows 0007, sum 42 gets "00", and sum 365 gets "0". A sum of
                        // 1000 or more clears the prefix.
                        if (it.sum < 10) {
                            requireView().findViewById<ScrollingDigitalAnimation>(R.id.panel_num_tv).setPrefixString("000")
                        } else if (it.sum < 100) {
                            requireView().findViewById<ScrollingDigitalAnimation>(R.id.panel_num_tv).setPrefixString("00")
                        } else if (it.sum < 1000) {
                            requireView().findViewById<ScrollingDigitalAnimation>(R.id.panel_num_tv).setPrefixString("0")
                        } else {
                            requireView().findViewById<ScrollingDigitalAnimation>(R.id.panel_num_tv).setPrefixString("")
                        }
                        // The counter gets "0" and the sum as strings, then a 200 ms duration.
                        requireView().findViewById<ScrollingDigitalAnimation>(R.id.panel_num_tv).setNumberString("0", it.sum.toString())
                        requireView().findViewById<ScrollingDigitalAnimation>(R.id.panel_num_tv).setDuration(200)
                        // The slots (panelContentLayout's children, in order) the new list does
                        // not fill are hidden, so none keeps a person of an earlier list.
                        for (i in it.list.size until panelContentLayout.childCount) panelContentLayout.getChildAt(i).visibility = View.GONE
                        // An empty list only hides the slots through the loop above. sublist,
                        // difCardList and the stored history keep their previous values.
                        if (it.list.size > 0) {
                            //灵感卡中只有未订阅卡片算作未看过的新卡片 4-之前有高级君已订阅，但是现在没有 3-之前有新朋友未订阅，但是现在没有了
                            //------------------判断什么卡要显示----------------------
                            var levelNotExistPhone: ArrayList<Panel> = ArrayList()
                            // Flags 1, 3 and 4 are candidates for new-card detection. Flag 2
                            // panels go to panelHeartList, which is refilled here.
                            // Other flags feed only the avatar grid.
                            panelHeartList.clear()
                            for (data in it.list) {
                                when (data.flag) {
                                    1 -> {
                                        levelNotExistPhone.add(data)
                                    }
                                    2 -> {
                                        panelHeartList.add(data)
                                    }
                                    3 -> {
                                        levelNotExistPhone.add(data)
                                    }
                                    4 -> {
                                        levelNotExistPhone.add(data)
                                    }
                                }
                            }
                            // The list saved by the last write. Only the flag 1, 3 and 4 entries
                            // of the new response are compared with it.
                            var oldData =
                                PrefsUtils.readCardArray(
                                    PriveTorApplication.mContext,
                                    "HistoryCard"
                                ) as ArrayList<Panel>
                            //获取新老数据中不相同的数据
                            if (levelNotExistPhone.size > 0) {
                                var newData = levelNotExistPhone
                                // getDiffrent returns the entries found in only one of the two
                                // lists, so a card that was in the history and is now gone also
                                // counts as a difference. For example, history [B, D] and new [A,
                                // B, C] give [D, A, C], with A and C in HashMap order.
                                var diff =
                                    getDiffrent(
                                        newData,
                                        oldData
                                    )
                                // difCardList holds only this response's diff. The current
                                // cards are then written back as the new "HistoryCard" baseline.
                                difCardList.clear()
                                difCardList.addAll(diff)
                                // When the set of cards is unchanged, the diff is empty and both
                                // the history and the card timer stay as they are.
                                if (difCardList.isNotEmpty()) {
                                    // The stored history keeps the response order, not the
                                    // flag order.
                                    PrefsUtils.writeCardArray(
                                        PriveTorApplication.mContext,
                                        "HistoryCard",
                                        newData
                                    )
                                    // Sorts by ascending flag. The sort is stable, so cards with
                                    // equal flags keep the diff order; for example, flags [4, 1,
                                    // 3] become [1, 3, 4]. The refresh-card methods read positions
                                    // 0 to 2 of this sorted list.
                                    difCardList.sortWith(Comparator { o1, o2 ->
                                        if (o1.flag < o2.flag) {
                                            -1
                                        } else if (o1.flag > o2.flag) {
                                            1
                                        } else {
                                            0
                                        }
                                    })
                                    // The history is written before this check, so new cards that
                                    // arrive within 30000 ms of the last chain are stored and not
                                    // offered again. Example: a chain starts at t=0; new cards at
                                    // t=20 s show nothing, and another change at t=40 s starts a
                                    // chain.
                                    if (System.currentTimeMillis() - panelCardRefreshTime!! > 30000) {
                                        panelCardRefreshTime = System.currentTimeMillis()
                                        showRefreshPanelCard()
                                    }
                                }
                            }
                            // 截取显示卡片数量
                            sublist = if (it.list.size > 32) it.list.subList(0, 32) else it.list
                            // setPanelUserData also enables choice_btn again, either at once or
                            // after the delayed post.
                            setPanelUserData(sublist)
                        }
                    }
                    is FriendInfoModel -> {
                        // Branches on the field flag as it stood when the reply arrived.
                        // Refresh-path requests set only refreshFlag and leave this field
                        // unchanged.
                        when (flag) {
                            //最后一个高级君
                            1 -> {
                                // On a background refresh, the reply opens the refresh-style card,
                                // which uses refreshFlag, and only when at least two new cards
                                // were found. Otherwise it opens a first-flow card at position 0,
                                // 0.
                                if (isRefresh) {
                                    if (difCardList.size > 1) {
                                        showPanelCard(it)
                                    }
                                } else {
                                    showPanelCard(0f, 0f, it)
                                }
                            }
                            //靠近心脏的红心
                            2 -> {
                                showPanelCard(0f, 0f, it)
                            }
                            //小时之内给你几星的新朋友
                            3 -> {
                                // Opens the refresh-style card only when difCardList holds more
                                // than two new cards.
                                if (difCardList.size > 2) {
                                    showPanelCard(it)
                                }
                            }
                            //来看过你的朋友
                            5 -> {
                                showPanelCard(0f, 0f, it)
                            }
                        }
                    }
                }
            }
            // Any error enables choice_btn again, whichever request failed.
            uiModel.showError?.let {
                requireView().findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled = true
            }
        })
    }

    /**
     * Hiding does nothing. Showing again reapplies the status bar, reads panelShow again and
     * reloads with isRefresh = true, at most once per 5000 ms. When offline the reload is skipped
     * with no prompt and the timer is not stamped, so the next show tries again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {

        } else {
            setStatusBar()
            //5s内只刷新数据一次
            panelShow = PreferencesUtil("firstPanelCard", false).findPreferences() as Boolean
            // Example: stamped at t=0 and shown again at t=3 s gives no request. Shown at t=6 s,
            // it requests and moves the stamp to 6 s.
            if (System.currentTimeMillis() - panelRefreshTime!! > 5000) {
                if (NetWorkUtils.isNetworkAvailable(requireActivity())) {
                    isRefresh = true
                    panelRefreshTime = System.currentTimeMillis()
                    mViewModel?.getPanel(type)
                }
            }
        }

    }

    /**
     * Handles taps from choice_btn and the 32 avatar slots. choice_btn opens the sex sheet; a slot
     * passes its Panel to panelClickListener.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.choice_btn -> {
                // Stays disabled until the sheet is dismissed with flag -1, the switch fails
                // offline, an error arrives, or setPanelUserData finishes. A disabled view gets no
                // taps, so nothing happens while a load is running.
                requireView().findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled = false
                // A load started from the sheet is not a refresh, so the slots animate in and a
                // flag-1 reply opens a first-flow card.
                isRefresh = false
                panelShow = PreferencesUtil("firstPanelCard", false).findPreferences() as Boolean
                var sexChoiceDialogFragment = FgPanelSheet()
                sexChoiceDialogFragment.showBottomDialog(type, requireActivity())
                sexChoiceDialogFragment.onSexPanelSelectListener = (object :
                    OnSexPanelSelectListener {
                    // Choosing the current value returns without a request, and the button then
                    // waits on the dismiss listener.
                    override fun onSexSelect(sex: Int) {
                        if (type == sex) {
                            return
                        }
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                            mViewModel?.getPanel(sex)
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled =
                                true
                            showToast(resources.getString(R.string.net_error_txt))
                        }
                        // Assigned after the network branch, so even when offline the new value is
                        // kept and the next reload asks for it.
                        type = sex
                    }
                })
                // Only a dismiss state of -1 enables the button here; for other states it waits
                // for the load result.
                sexChoiceDialogFragment.onDisMissListener = (object : OnDisMissListener {
                    override fun onDismiss(flag: Int) {
                        if (flag == -1) {
                            requireView().findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled =
                                true
                        }
                    }
                })
            }
            // Slot N always maps to sublist[N-1], in the order of the current response.
            R.id.avatar_layout1 -> {
                panelClickListener.clickPanel(sublist[0])
            }
            R.id.avatar_layout2 -> {
                panelClickListener.clickPanel(sublist[1])
            }
            R.id.avatar_layout3 -> {
                panelClickListener.clickPanel(sublist[2])
            }
            R.id.avatar_layout4 -> {
                panelClickListener.clickPanel(sublist[3])
            }
            R.id.avatar_layout5 -> {
                panelClickListener.clickPanel(sublist[4])
            }
            R.id.avatar_layout6 -> {
                panelClickListener.clickPanel(sublist[5])
            }
            R.id.avatar_layout7 -> {
                panelClickListener.clickPanel(sublist[6])
            }
            R.id.avatar_layout8 -> {
                panelClickListener.clickPanel(sublist[7])
            }
            R.id.avatar_layout9 -> {
                panelClickListener.clickPanel(sublist[8])
            }
            R.id.avatar_layout10 -> {
                panelClickListener.clickPanel(sublist[9])
            }
            R.id.avatar_layout11 -> {
                panelClickListener.clickPanel(sublist[10])
            }
            R.id.avatar_layout12 -> {
                panelClickListener.clickPanel(sublist[11])
            }
            R.id.avatar_layout13 -> {
                panelClickListener.clickPanel(sublist[12])
            }
            R.id.avatar_layout14 -> {
                panelClickListener.clickPanel(sublist[13])
            }
            R.id.avatar_layout15 -> {
                panelClickListener.clickPanel(sublist[14])
            }
            R.id.avatar_layout16 -> {
                panelClickListener.clickPanel(sublist[15])
            }
            R.id.avatar_layout17 -> {
                panelClickListener.clickPanel(sublist[16])
            }
            R.id.avatar_layout18 -> {
                panelClickListener.clickPanel(sublist[17])
            }
            R.id.avatar_layout19 -> {
                panelClickListener.clickPanel(sublist[18])
            }
            R.id.avatar_layout20 -> {
                panelClickListener.clickPanel(sublist[19])
            }
            R.id.avatar_layout21 -> {
                panelClickListener.clickPanel(sublist[20])
            }
            R.id.avatar_layout22 -> {
                panelClickListener.clickPanel(sublist[21])
            }
            R.id.avatar_layout23 -> {
                panelClickListener.clickPanel(sublist[22])
            }
            R.id.avatar_layout24 -> {
                panelClickListener.clickPanel(sublist[23])
            }
            R.id.avatar_layout25 -> {
                panelClickListener.clickPanel(sublist[24])
            }
            R.id.avatar_layout26 -> {
                panelClickListener.clickPanel(sublist[25])
            }
            R.id.avatar_layout27 -> {
                panelClickListener.clickPanel(sublist[26])
            }
            R.id.avatar_layout28 -> {
                panelClickListener.clickPanel(sublist[27])
            }
            R.id.avatar_layout29 -> {
                panelClickListener.clickPanel(sublist[28])
            }
            R.id.avatar_layout30 -> {
                panelClickListener.clickPanel(sublist[29])
            }
            R.id.avatar_layout31 -> {
                panelClickListener.clickPanel(sublist[30])
            }
            R.id.avatar_layout32 -> {
                panelClickListener.clickPanel(sublist[31])
            }
        }

    }

    /**
     * Paired with onPageEnd in onPause. Both pass the class's simple name to MobclickAgent as the
     * page name.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    //根据返回数据显示对应个数图片
    private fun setPanelUserData(sublist: List<Panel>) {
        // sublist.size is between 1 and 32 here, because the caller passes only a non-empty list
        // capped at 32. setPanelUserN fills slots 1 to N by calling down the chain to
        // setPanelUser.
        when (sublist.size) {
            1 -> {
                setPanelUser(sublist)
            }
            2 -> {
                setPanelUser2(sublist)
            }
            3 -> {
                setPanelUser3(sublist)
            }
            4 -> {
                setPanelUser4(sublist)
            }
            5 -> {
                setPanelUser5(sublist)
            }
            6 -> {
                setPanelUser6(sublist)
            }
            7 -> {
                setPanelUser7(sublist)
            }
            8 -> {
                setPanelUser8(sublist)
            }
            9 -> {
                setPanelUser9(sublist)
            }
            10 -> {
                setPanelUser10(sublist)
            }
            11 -> {
                setPanelUser11(sublist)
            }
            12 -> {
                setPanelUser12(sublist)
            }
            13 -> {
                setPanelUser13(sublist)
            }
            14 -> {
                setPanelUser14(sublist)
            }
            15 -> {
                setPanelUser15(sublist)
            }
            16 -> {
                setPanelUser16(sublist)
            }
            17 -> {
                setPanelUser17(sublist)
            }
            18 -> {
                setPanelUser18(sublist)
            }
            19 -> {
                setPanelUser19(sublist)
            }
            20 -> {
                setPanelUser20(sublist)
            }
            21 -> {
                setPanelUser21(sublist)
            }
            22 -> {
                setPanelUser22(sublist)
            }
            23 -> {
                setPanelUser23(sublist)
            }
            24 -> {
                setPanelUser24(sublist)
            }
            25 -> {
                setPanelUser25(sublist)
            }
            26 -> {
                setPanelUser26(sublist)
            }
            27 -> {
                setPanelUser27(sublist)
            }
            28 -> {
                setPanelUser28(sublist)
            }
            29 -> {
                setPanelUser29(sublist)
            }
            30 -> {
                setPanelUser30(sublist)
            }
            31 -> {
                setPanelUser31(sublist)
            }
            32 -> {
                setPanelUser32(sublist)
            }
        }
        // After the first load or a sex switch the strip scrolls out and back; then the choice
        // button is re-enabled and the first card may show. On a background refresh it is
        // re-enabled at once.
        if (!isRefresh) {
            // The no-argument Handler binds to the looper of the calling thread, which here is the
            // observer's main thread, and runs the post after 500 ms.
            Handler().postDelayed(PanelUserDataRunnable(this), 500)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled = true
        }
    }

    /**
     * Starts the first-card chain when that flow is pending (panelShow is true or oldPanelShow is
     * 1) and the first entry has flag 1. Online, it sets flag = 1 and requests that entry's friend
     * info, and startObserve opens the card from the reply.
     */
    fun showPanelCard() {
        if (panelShow || oldPanelShow == 1) {
            if (panelList.size > 0) {
                //灵感卡中只有未订阅卡片算作未看过的新卡片 4-之前有高级君已订阅，但是现在没有 3-之前有新朋友未订阅，但是现在没有了
                if (panelList[0].flag == 1) {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        flag = 1
                        mViewModel?.getPanelFriendInfo(panelList[0].userId)
                    } else {
                        // Fallback order when the first check found no network: the second entry
                        // if it has flag 2, else the last flag-5 entry, else the third entry when
                        // panelHeartList holds more than two items. Each step checks the network
                        // again before it requests.
                        if (panelList.size > 1) {
                            if (panelList[1].flag == 2) {
                                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                    mViewModel?.getPanelFriendInfo(panelList[1].userId)
                                } else {
                                    var index = -1
                                    var levelPanel: Panel? = null
                                    // forEachIndexed overwrites on every match, so index ends at
                                    // the last flag-5 entry. Example: flags [1, 2, 5, 3, 5] give
                                    // index 4.
                                    panelList.forEachIndexed { index1, item ->
                                        if (item.flag == 5) {
                                            levelPanel = item
                                            index = index1
                                        }
                                    }
                                    //来看看你
                                    if (index > -1) {
                                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                            flag = 5
                                            mViewModel?.getPanelFriendInfo(levelPanel?.userId!!)
                                        }
                                    } else {
                                        if (panelList.size > 3 && panelHeartList.size > 2) {
                                            if (panelHeartList[1]?.flag == 2) {
                                                if (NetWorkUtils.isNetworkAvailable(
                                                        PriveTorApplication.mContext
                                                    )
                                                ) {
                                                    flag = 2
                                                    isLastShow = true
                                                    mViewModel?.getPanelFriendInfo(panelList[2].userId)
                                                }
                                            }
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Acts only when exactly one new card was found, and that card's flag picks the path. Flag 1
     * requests its info online with refreshFlag 1, or falls back to the level-card method offline.
     * Flag 3 goes to the near-card method and flag 4 to the level-card method. Other flags and
     * larger diffs show nothing.
     */
    private fun showRefreshPanelCard() {
        if (difCardList.size == 1) {
            when (difCardList[0].flag) {
                //新的高级君
                1 -> {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        refreshFlag = 1
                        mViewModel?.getPanelFriendInfo(difCardList[0].userId)
                    } else {
                        showRefreshLevelPanelCard()
                    }
                }
                //新的朋友
                3 -> {
                    showRefreshNearPanelCard()
                }
                //之前有高级君，但是现在没有
                4 -> {
                    showRefreshLevelPanelCard()
                }
            }
        }
    }

    /**
     * Requests difCardList[2] with refreshFlag 4, only when online and only when the diff holds
     * more than three cards.
     */
    private fun showRefreshLevelPanelCard() {
        if (difCardList.size > 3) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                refreshFlag = 4
                mViewModel?.getPanelFriendInfo(difCardList[2].userId)
            }
        }
    }

    /**
     * Needs at least two new cards. Online, the second card is requested with refreshFlag 3 or 4
     * according to its flag. Offline, a third card with flag 4 hands over to
     * showRefreshLevelPanelCard, which itself requests only when online.
     */
    private fun showRefreshNearPanelCard() {
        if (difCardList.size >= 2) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                if (difCardList[1].flag == 3) {
                    refreshFlag = 3
                    mViewModel?.getPanelFriendInfo(difCardList[1].userId)
                } else {
                    if (difCardList[1].flag == 4) {
                        refreshFlag = 4
                        mViewModel?.getPanelFriendInfo(difCardList[1].userId)
                    }
                }
            } else {
                if (difCardList.size > 2) {
                    if (difCardList[2].flag == 4) {
                        showRefreshLevelPanelCard()
                    }
                }
            }
        }
    }

    /**
     * Fills slots 1 to 23 through setPanelUser23, then shows avatar_layout24, scales it in and
     * fills it from sublist[23]. Every numbered level follows this pattern with its own slot and
     * index.
     */
    private fun setPanelUser24(sublist: List<Panel>) {
        setPanelUser23(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout24).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout24),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_24_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_24_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_24_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[23])
    }

    /**
     * Slot 23 takes sublist[22] after slots 1 to 22 are filled.
     */
    private fun setPanelUser23(sublist: List<Panel>) {
        setPanelUser22(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout23).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout23),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_23_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_23_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_23_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[22])
    }

    private fun setPanelUser22(sublist: List<Panel>) {
        setPanelUser21(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout22).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout22),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_22_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_22_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_22_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[21])
    }

    private fun setPanelUser21(sublist: List<Panel>) {
        setPanelUser20(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout21).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout21),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_21_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_21_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_21_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[20])
    }

    /**
     * Slot 20 takes sublist[19]; its ids follow the name_N_tv and panel_avatar_N_iv pattern.
     */
    private fun setPanelUser20(sublist: List<Panel>) {
        setPanelUser19(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout20).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout20),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_20_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_20_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_20_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[19])
    }

    private fun setPanelUser19(sublist: List<Panel>) {
        setPanelUser18(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout19).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout19),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_19_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_19_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_19_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[18])
    }

    private fun setPanelUser18(sublist: List<Panel>) {
        setPanelUser17(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout18).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout18),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_18_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_18_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_18_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[17])
    }

    private fun setPanelUser17(sublist: List<Panel>) {
        setPanelUser16(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout17).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout17),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_17_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_17_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_17_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[16])
    }

    private fun setPanelUser16(sublist: List<Panel>) {
        setPanelUser15(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout16).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout16),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_16_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_16_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_16_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[15])
    }

    /**
     * Slot 15 takes sublist[14] after setPanelUser14 has filled the lower slots.
     */
    private fun setPanelUser15(sublist: List<Panel>) {
        setPanelUser14(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout15).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout15),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_15_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_15_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_15_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[14])
    }

    private fun setPanelUser14(sublist: List<Panel>) {
        setPanelUser13(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout14).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout14),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_14_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_14_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_14_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[13])
    }

    private fun setPanelUser13(sublist: List<Panel>) {
        setPanelUser12(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout13).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout13),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_13_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_13_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_13_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[12])
    }

    private fun setPanelUser12(sublist: List<Panel>) {
        setPanelUser11(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout12).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout12),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_12_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_12_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_12_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[11])
    }

    private fun setPanelUser11(sublist: List<Panel>) {
        setPanelUser10(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout11).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout11),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_11_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_11_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_11_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[10])
    }

    private fun setPanelUser10(sublist: List<Panel>) {
        setPanelUser9(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout10).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout10),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_10_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_10_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_10_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[9])
    }

    /**
     * Slot 9 takes sublist[8] after setPanelUser8 has filled the lower slots.
     */
    private fun setPanelUser9(sublist: List<Panel>) {
        setPanelUser8(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout9).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout9),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_9_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_9_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_9_iv)

        addUser(relationIv, userNameTv, avatarIv, sublist[8])
    }

    private fun setPanelUser8(sublist: List<Panel>) {
        setPanelUser7(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout8).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout8),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_8_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_8_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_8_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[7])
    }

    private fun setPanelUser7(sublist: List<Panel>) {
        setPanelUser6(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout7).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout7),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_7_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_7_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_7_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[6])
    }

    private fun setPanelUser6(sublist: List<Panel>) {
        setPanelUser5(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout6).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout6),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_6_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_6_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_6_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[5])
    }

    private fun setPanelUser5(sublist: List<Panel>) {
        setPanelUser4(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout5).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout5),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_5_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_5_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_5_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[4])

    }

    /**
     * Slot 4 takes sublist[3] after setPanelUser3 has filled the lower slots.
     */
    private fun setPanelUser4(sublist: List<Panel>) {
        setPanelUser3(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout4).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout4),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_4_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_4_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_4_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[3])
    }

    private fun setPanelUser3(sublist: List<Panel>) {
        setPanelUser2(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout3).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout3),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_3_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_3_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_3_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[2])
    }

    /**
     * Slot 2 takes sublist[1]. Slots 1 and 2 use the name_tv_N and panel_avatar_iv_N ids; from
     * slot 3 on the ids are name_N_tv and panel_avatar_N_iv.
     */
    private fun setPanelUser2(sublist: List<Panel>) {
        setPanelUser(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout2).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout2),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_2_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_tv_2)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_iv_2)
        addUser(relationIv, userNameTv, avatarIv, sublist[1])
    }

    /**
     * Base of the chain: only slot 1 and sublist[0]. Each level calls the one below first, so a
     * list of N entries replays the 0-to-1 scale on all N slots in order 1 to N on every load.
     */
    private fun setPanelUser(sublist: List<Panel>) {
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout1).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout1),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_1_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_tv_1)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_iv_1)
        addUser(relationIv, userNameTv, avatarIv, sublist[0])
    }

    /**
     * Placed after setPanelUser but chains to setPanelUser24 in the same way; slot 25 takes
     * sublist[24].
     */
    private fun setPanelUser25(sublist: List<Panel>) {
        setPanelUser24(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout25).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout25),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_25_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_25_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_25_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[24])
    }

    /**
     * Slot 26 takes sublist[25] after slots 1 to 25 are filled.
     */
    private fun setPanelUser26(sublist: List<Panel>) {
        setPanelUser25(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout26).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout26),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_26_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_26_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_26_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[25])
    }

    private fun setPanelUser27(sublist: List<Panel>) {
        setPanelUser26(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout27).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout27),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_27_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_27_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_27_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[26])
    }

    /**
     * Slot 28 takes sublist[27] after setPanelUser27 has filled the lower slots.
     */
    private fun setPanelUser28(sublist: List<Panel>) {
        setPanelUser27(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout28).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout28),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_28_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_28_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_28_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[27])
    }

    private fun setPanelUser29(sublist: List<Panel>) {
        setPanelUser28(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout29).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout29),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_29_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_29_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_29_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[28])
    }

    /**
     * Slot 30 takes sublist[29] after setPanelUser29 has filled the lower slots.
     */
    private fun setPanelUser30(sublist: List<Panel>) {
        setPanelUser29(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout30).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout30),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_30_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_30_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_30_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[29])
    }

    private fun setPanelUser31(sublist: List<Panel>) {
        setPanelUser30(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout31).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout31),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_31_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_31_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_31_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[30])
    }

    /**
     * Top of the chain. It is reached only with exactly 32 entries, the cap set in startObserve,
     * and fills slot 32 from sublist[31].
     */
    private fun setPanelUser32(sublist: List<Panel>) {
        setPanelUser31(sublist)
        requireView().findViewById<ConstraintLayout>(R.id.avatar_layout32).visibility = View.VISIBLE
        AnimationsUtil().animationScale(
            requireView().findViewById(R.id.avatar_layout32),
            0f,
            1f
        )
        var relationIv = requireView().findViewById<AppCompatImageView>(R.id.panel_relation_32_iv)
        var userNameTv = requireView().findViewById<AppCompatTextView>(R.id.name_32_tv)
        var avatarIv = requireView().findViewById<AppCompatImageView>(R.id.panel_avatar_32_iv)
        addUser(relationIv, userNameTv, avatarIv, sublist[31])
    }

    /**
     * Fills one slot. It sets the name and makes it visible, loads the avatar with Glide from
     * OSSUtil.getFullUrl(panel.image) using the panel avatar options built with 18, and sets the
     * relation icon from panel.flag. Glide.with(avatarIv) ties the load to that view.
     */
    private fun addUser(
        relationIv: AppCompatImageView,
        userNameTv: TextView,
        avatarIv: ImageView,
        panel: Panel
    ) {
        userNameTv.text = panel.name
        userNameTv.visibility = View.VISIBLE
        Glide.with(avatarIv).load(
            OSSUtil.getFullUrl(
                panel.image
            )
        )
            .apply(
                GlideUtils.getPanelAvatarImageRequestOptions(18)
            )
            .into(avatarIv)
        setRelation(relationIv, panel.flag)

    }

    /**
     * Opens a first-flow card in panel_card_layout with a fade. Its dismiss listener removes the
     * card and, depending on the state, requests the next candidate. Each reply comes back through
     * startObserve and calls this method again, so the chain runs until a step finds nothing to
     * request.
     */
    private fun showPanelCard(x: Float, y: Float, friendInfoModel: FriendInfoModel) {
        // Writing false and 2 marks the first-card flow as done, so after this showPanelCard()
        // starts only while panelShow is true.
        PreferencesUtil("firstPanelCard", false).setPreferences(false)
        PreferencesUtil("firstPanelCard2", 0).setPreferences(2)
        oldPanelShow = 2
        // x and y are passed through unchanged; every call here uses 0f, 0f. The current flag is
        // passed along with them.
        val panelCardDialog = FgPanelCardDialog().newInstance(x, y, flag, friendInfoModel)
        childFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(R.id.panel_card_layout, panelCardDialog).commit()
        // Assigned right after commit. commit only schedules the transaction, so the listener is
        // set before the card is attached.
        panelCardDialog.listener = (object : OnDisMissListener {
            override fun onDismiss(state: Int) {
                setStatusBar()
                childFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(
                        panelCardDialog
                    ).commit()
                var index = -1
                var levelPanel: Panel? = null
                // State 1 moves to the next candidate: the second entry with flag 2 when online
                // (flag = 2); otherwise the last flag-5 entry; otherwise the third entry when
                // panelHeartList has more than two items. index and levelPanel are shared by both
                // state branches.
                if (state == 1) {
                    if (panelList.size > 1) {
                        if (panelList[1].flag == 2) {
                            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                flag = 2
                                mViewModel?.getPanelFriendInfo(panelList[1].userId)
                            } else {
                                panelList.forEachIndexed { index1, item ->
                                    if (item.flag == 5) {
                                        levelPanel = item
                                        index = index1
                                    }
                                }
                                if (index > -1) {
                                    flag = 5
                                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                        mViewModel?.getPanelFriendInfo(levelPanel?.userId!!)
                                    }
                                } else {
                                    //图片显示最后一张
                                    if (panelList.size > 3 && panelHeartList.size > 2) {
                                        if (panelHeartList[1]?.flag == 2) {
                                            flag = 2
                                            isLastShow = true
                                            if (NetWorkUtils.isNetworkAvailable(
                                                    PriveTorApplication.mContext
                                                )
                                            ) {
                                                mViewModel?.getPanelFriendInfo(panelList[2].userId)
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                } else if (state == 2) {
                    // State 2 skips the flag-2 step and goes to the last flag-5 entry or the third
                    // entry. It does nothing once the third entry has been requested, because
                    // isLastShow is then true.
                    if (!isLastShow){
                        panelList.forEachIndexed { index1, item ->
                            if (item.flag == 5) {
                                levelPanel = item
                                index = index1
                            }
                        }
                        if (index > -1) {
                            flag = 5
                            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                mViewModel?.getPanelFriendInfo(levelPanel?.userId!!)
                            }
                        } else {
                            //图片显示最后一张
                            if (panelList.size > 3 && panelHeartList.size > 2) {
                                if (panelHeartList[1]?.flag == 2) {
                                    flag = 2
                                    isLastShow = true
                                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                                        mViewModel?.getPanelFriendInfo(panelList[2].userId)
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Refresh-path card. It passes refreshFlag with 0f, 0f and leaves the first-card preferences
     * untouched. On dismiss it goes on to the near-card method for state 1 or the level-card
     * method for state 3.
     */
    private fun showPanelCard(friendInfoModel: FriendInfoModel) {
        val fragment =
            FgPanelCardDialog().newInstance(0f, 0f, refreshFlag, friendInfoModel)
        childFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(R.id.panel_card_layout, fragment).commit()
        fragment.listener = (object : OnDisMissListener {
            // The parameter flag hides the field of the same name, so the checks below test the
            // dismiss state.
            override fun onDismiss(flag: Int) {
                setStatusBar()
                childFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(
                        fragment
                    ).commit()
                if (flag == 1) {
                    showRefreshNearPanelCard()
                } else if (flag == 3) {
                    showRefreshLevelPanelCard()
                }
            }

        })
    }

    /**
     * Maps flags 1 to 8 to a relation icon. Any other flag keeps drawRes at 0, and
     * setImageResource(0) leaves the view with no image, so a reused slot does not keep the
     * previous icon.
     */
    private fun setRelation(relationIv: AppCompatImageView, flag: Int) {
        var drawRes = 0
        when (flag) {
            //新晋高级君
            1 -> {
                drawRes = R.drawable.ic_tacit
            }
            //小时内心动
            2 -> {
                drawRes = R.drawable.ic_near_heart
            }
            //新晋朋友
            3 -> {
                drawRes = R.drawable.ic_near
            }
            //流逝高级君
            4 -> {
                drawRes = R.drawable.ic_go
            }
            //同城
            5 -> {
                drawRes = R.drawable.ic_same_city
            }
            //命缘
            6 -> {
                drawRes = R.drawable.ic_fate
            }
            //新晋粉丝
            7 -> {
                drawRes = R.drawable.ic_fans
            }
            //灵感访客
            8 -> {
                drawRes = R.drawable.ic_visitor
            }
        }
        relationIv.setImageResource(drawRes)
    }

    /**
     * Symmetric difference of two lists, using Panel's equals and hashCode. The longer list
     * (newList on a tie) is put in a map; entries of the shorter list not found there are added in
     * order; then the map entries never matched follow in HashMap order. An unmatched entry
     * repeated in the shorter list is added each time, while repeats in the longer list fold into
     * one key.
     */
    private fun getDiffrent(newList: List<Panel>, hisList:List<Panel>): List<Panel> {
        var diff: MutableList<Panel> = ArrayList()
        var maxList: List<Panel> = newList
        var minList: List<Panel> = hisList
        // Example: new [A, B] and history [A, B, C] put the history on the map side, and the
        // result is [C].
        if (hisList.size > newList.size) {
            maxList = hisList
            minList = newList
        }
        // Sized to the longer list, which is the only list whose entries become keys.
        var map: MutableMap<Panel, Int> = HashMap(maxList.size)
        for (panelCard in maxList) {
            map[panelCard] = 1
        }
        for (panelCard in minList) {
            // Setting 2 keeps the key out of the final sweep, where 1 means no entry of the
            // shorter list matched it.
            if (map[panelCard] != null) {
                map[panelCard] = 2
                continue
            }
            diff.add(panelCard)
        }
        for (entry in map) {
            if (entry.value == 1) {
                diff.add(entry.key)
            }
        }
        return diff
    }
}
