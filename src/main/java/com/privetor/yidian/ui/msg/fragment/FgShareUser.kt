/*
 * Shows the current user's friends as a paged list in a bottom sheet and, when the send button is
 * pressed, publishes the selected friend to a shared LiveData and closes. onCreateView inflates
 * the layout and wires the recycler, then onViewCreated creates the view model, requests page one,
 * registers load-more and observes the results. The observer uses pageNum to decide whether a
 * result replaces the list or is appended, and steps pageNum back on error. userModel holds the
 * selection: it defaults to the first friend of page one, changes on each item tap and is read on
 * send.
 */
package com.privetor.yidian.ui.msg.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.ChatUserAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.msg.ChatActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.recyclerview.LuRecyclerView
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FgShareUser : BottomSheetDialogFragment(), OnLazyClickListener {
    /**
     * Created in initData, not at construction, so it is null until the view exists and the ?.
     * calls before that do nothing.
     */
    private var userViewModel: UserViewModel? = null
    /**
     * Stays null when page one is empty or never arrives, in which case send posts null.
     */
    var userModel: MineFansModel? = null
    /**
     * Page last requested; load-more raises it before the request, so the observer treats only
     * page 1 as a full replace.
     */
    var pageNum: Int = 1
    private val pageSize: Int = 20
    var adapter: ChatUserAdapter? = null
    var userRecycler: LuRecyclerView? = null
    private var lAdapter: LuRecyclerViewAdapter? = null

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and outlives the dismissed
         * sheet; whoever observes it receives the chosen friend.
         */
        val userModelLiveData = CleanLiveData<MineFansModel>()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Instance member, so an existing FgShareUser is needed to build another; the argument bundle
     * is empty.
     */
    fun newInstance(): FgShareUser {
        val arg = Bundle()
        val fragment = FgShareUser()
        fragment.arguments = arg
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_send_circle, container, false)
        initView(view)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(activity!!)
    }

    override fun onStart() {
        super.onStart()
        /*去掉背景*/
        (dialog as BottomSheetDialog).window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundColor(resources.getColor(R.color.app_color_transparent))

        // The sheet is sized to the full display height and given the same peek height before
        // expanding, so it opens covering the screen; on a 2340-pixel-tall display both values are
        // 2340.
        val dialog = dialog as BottomSheetDialog
        val delegate = dialog.delegate
        val bottomSheet: FrameLayout? = delegate.findViewById(R.id.design_bottom_sheet)
        if (null != bottomSheet) {
            //将高度设为屏幕高度并完全展开
            val layoutParams = bottomSheet.getLayoutParams() as CoordinatorLayout.LayoutParams
            layoutParams.height = getPeekHeight()
            bottomSheet.setLayoutParams(layoutParams)
            val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(getPeekHeight())
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun getPeekHeight(): Int {
        return resources.displayMetrics.heightPixels;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title_tv).text = "选择好友"
        view.findViewById<AppCompatTextView>(R.id.sub_title_tv).text = "我的好友"
        userRecycler = view.findViewById(R.id.userRecycler)
        initRecycler()
        view.findViewById<AppCompatTextView>(R.id.send_tv).setOnClickListener(this)
    }

    private fun initData() {
        userViewModel = UserViewModel()
        // Offline, no request is made and no empty-list prompt is shown, leaving the list blank.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            // userId!! throws if no user is logged in.
            userViewModel?.getMineFriend(UserManager.instance.getUser()?.userId!!, pageNum, pageSize)
        }
        refreshData()
        friendObserver()
    }

    private fun refreshData() {
        if (userRecycler != null) {
            userRecycler!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        // Raised before the request; the showError branch undoes it so a failed
                        // page can be fetched again.
                        pageNum++
                        userViewModel?.getMineFriend(UserManager.instance.getUser()?.userId!!, pageNum, pageSize)
                    } else {
                        (activity!! as ChatActivity).showToast(resources.getString(R.string.net_error_txt))
                    }
                }
            })
        }
    }

    private fun initRecycler() {
        adapter = ChatUserAdapter(activity!!)
        lAdapter = LuRecyclerViewAdapter(adapter!!)
        userRecycler!!.setHasFixedSize(true)
        userRecycler!!.setItemAnimator(null)
        userRecycler!!.setLayoutManager(LinearLayoutManager(activity))
        userRecycler!!.setAdapter(lAdapter)
        adapter!!.setOnItemClickListener(object :
                OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, v: View, position: Int) {
                // The tapped row becomes the selection that send will publish.
                userModel = adapter!!.dataList!![position]
                adapter!!.LocationHolder(v).checkView()
            }

            override fun onLongItemClick(v: View, position: Int) {
            }
        })
    }

    private fun friendObserver() {
        /**
         * 处理成功数据
         */
        userViewModel?.uiFansModel?.observe(viewLifecycleOwner, Observer {
            it.showSuccess?.let { list ->
                if (pageNum == 1) {//首次加载
                    if (list.isNotEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.layPrompt).visibility = View.GONE
                        list[0].check = 1
                        adapter?.dataList = list
                        userModel = adapter!!.dataList!![0]
                    } else {
                        /*
                         *首次加载数据为0 则无任何联网数据
                         */
                        requireView().findViewById<RelativeLayout>(R.id.layPrompt)?.postDelayed(Runnable {
                            if (view == null) return@Runnable
                            requireView().findViewById<TextView>(R.id.tvPromptText)?.text = getString(R.string.txt_no_people)
                            requireView().findViewById<AppCompatImageView>(R.id.ivPromptIcon)?.setImageResource(R.mipmap.ic_no_friend)
                            requireView().findViewById<RelativeLayout>(R.id.layPrompt)?.visibility = View.VISIBLE
                        }, 500)
                    }
                    //数据刷新完成后的调用
                    userRecycler?.refreshComplete(list.size)
                } else {
                    // Later pages are appended; an empty page marks the end so load-more stops
                    // asking.
                    if (!list.isEmpty()) {
                        adapter!!.addAll(list)
                        userRecycler?.refreshComplete(list.size)
                    } else {
                        userRecycler?.setNoMore(true)
                    }
                }
            }
            it.showError?.let {
                userRecycler?.refreshComplete(0)
                // Steps back the increment so the next load-more retries the same page; page 1
                // never drops to 0. Example: page 3 fails, pageNum becomes 2, the next scroll
                // requests 3 again.
                if (pageNum > 1) pageNum--
            }
        })

        //处理异常
        userViewModel?.mException?.observe(viewLifecycleOwner, Observer {
            it.message?.loge()
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.send_tv -> {
                // Posts the current selection, which may be null; dismissAllowingStateLoss closes
                // even after the host's state is saved.
                userModelLiveData.value = userModel
                dismissAllowingStateLoss()
            }
        }
    }


}
