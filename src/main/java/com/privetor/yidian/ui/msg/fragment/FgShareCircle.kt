/*
 * Shows a full-height bottom sheet that lists circles page by page and lets the user pick one to
 * send back through a shared live value. Requests go through the view model's getAddCircle with
 * the current pageNum. Replies arrive on uiCircleModel: page 1 replaces the list and preselects
 * its first item, and later pages are appended or mark the end. The load-more listener raises
 * pageNum before each request, and both failure observers lower it again so a retry asks for the
 * same page. Tapping a row records circleModel, and the send button publishes it to
 * circleModelLiveData and dismisses the sheet.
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
import com.privetor.yidian.adapter.ChatCircleAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.msg.ChatActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.github.jdsjlzx.recyclerview.LuRecyclerView
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FgShareCircle : BottomSheetDialogFragment(), OnLazyClickListener {

    private var circleViewModel: CircleViewModel? = null
    private var lAdapter: LuRecyclerViewAdapter? = null
    private val pageSize: Int = 20
    /**
     * One-based page index shared by the load-more listener and both observers; the failure paths
     * never take it below 1.
     */
    var pageNum = 1
    private var circleRecycler: LuRecyclerView? = null
    private var adapter: ChatCircleAdapter? = null
    /**
     * Current choice: set to the first item of a non-empty page 1 and replaced on each row tap; it
     * stays null until one of those happens, and sending then posts null.
     */
    private var circleModel: CircleModel? = null

    companion object {
        /**
         * Held in the companion object, so it outlives any one sheet and a receiver can observe
         * the selection after the sheet is dismissed.
         */
        val circleModelLiveData = CleanLiveData<CircleModel>()
    }

    /**
     * Declared as an instance method, so a caller needs an existing FgShareCircle to call it; the
     * attached bundle carries no arguments.
     */
    fun newInstance(): FgShareCircle {
        val fragment = FgShareCircle()
        val args = Bundle()
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_send_circle, container, false)
        initView(view)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Throws instead of building a dialog when the fragment is not attached to an activity.
        val context = activity ?: throw NullPointerException()

        return BottomSheetDialog(context)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog? ?: throw NullPointerException()
        val window = dialog.window ?: throw NullPointerException()
        // Clears the sheet container's default background to the app's transparent color.
        window.findViewById<View>(R.id.design_bottom_sheet)
            .setBackgroundColor(resources.getColor(R.color.app_color_transparent))

        val parent =
            dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (parent != null) {
            val layoutParams = parent.layoutParams
                ?: throw TypeCastException("null cannot be cast to non-null type androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams")
            val coordinatorParams: CoordinatorLayout.LayoutParams =
                layoutParams as CoordinatorLayout.LayoutParams
            // Container height and peek height both equal the screen height, and the state is set
            // to expanded, so the sheet opens at full height; on a 1920-pixel-tall display both
            // become 1920.
            coordinatorParams.height = getPeekHeight()
            parent.layoutParams = coordinatorParams
            val behavior = BottomSheetBehavior.from(parent)
            behavior.peekHeight = getPeekHeight()
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun getPeekHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data loading waits until here because circleObserver uses viewLifecycleOwner, which
        // exists only once the view has been created.
        initData()
    }

    private fun initView(view: View) {
        circleRecycler = view.findViewById(R.id.circle_recycler)
        initRecycler()
        view.findViewById<AppCompatTextView>(R.id.send_tv).setOnClickListener(this)
    }

    private fun initData() {
        circleViewModel = CircleViewModel()
        // When offline, no first page is requested and no message is shown.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            circleViewModel?.getAddCircle(0, pageNum, pageSize)
        }
        refreshData()
        circleObserver()
    }

    private fun refreshData() {
        circleRecycler?.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // The page number is raised before the request; the observers lower it again if
                // the request fails.
                pageNum++
                circleViewModel?.getAddCircle(0, pageNum, pageSize)
            } else {
                // Offline, pageNum is left as it is; the cast requires the host activity to be a
                // ChatActivity.
                val activity = activity ?: throw NullPointerException()
                (activity as ChatActivity).showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    private fun initRecycler() {
        val context = activity ?: throw NullPointerException()
        adapter = ChatCircleAdapter(context)
        lAdapter = LuRecyclerViewAdapter(adapter)
        circleRecycler!!.setHasFixedSize(true)
        circleRecycler!!.itemAnimator = null
        circleRecycler!!.layoutManager = LinearLayoutManager(activity)
        circleRecycler!!.adapter = lAdapter
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, v: View, position: Int) {
                // Position indexes the inner adapter's dataList directly.
                circleModel = adapter!!.dataList!![position]
                adapter!!.LocationHolder(v).checkView()
            }

            override fun onLongItemClick(v: View, position: Int) {
            }
        })
    }

    private fun circleObserver() {
        circleViewModel?.uiCircleModel?.let {
            // Observers are tied to this fragment's view lifecycle, so they stop with the view.
            it.observe(viewLifecycleOwner, object : Observer<CircleViewModel.CircleUIModel> {
                override fun onChanged(t: CircleViewModel.CircleUIModel) {

                    t.showSuccess?.let {
                        // The first page replaces the data and marks its first item as checked, so
                        // Send works without a tap.
                        if (pageNum == 1) {
                            if (it.isNotEmpty()) {
                                view!!.findViewById<RelativeLayout>(R.id.layPrompt).visibility = View.GONE
                                it[0].check = 1
                                circleModel = it[0]
                                adapter?.dataList = it
                            } else {
                                // show the empty prompt after a short delay
                                view!!.findViewById<RelativeLayout>(R.id.layPrompt)?.postDelayed({
                                    // The fragment may have lost its view during the 500 ms delay,
                                    // so the prompt is only updated while a view still exists.
                                    if (view == null) return@postDelayed
                                    view!!.findViewById<TextView>(R.id.tvPromptText)?.text = getString(R.string.txt_no_circle)
                                    view!!.findViewById<AppCompatImageView>(R.id.ivPromptIcon)?.setImageResource(R.mipmap.ic_no_circle)
                                    view!!.findViewById<RelativeLayout>(R.id.layPrompt)?.visibility = View.VISIBLE
                                }, 500L)
                            }
                            // Passing the item count ends the loading state of the list.
                            circleRecycler?.refreshComplete(it.size)
                        } else {
                            if (it.isNotEmpty()) {
                                adapter!!.addAll(it)
                                circleRecycler?.refreshComplete(it.size)
                            } else {
                                // An empty later page stops further load-more calls; pageNum stays
                                // on that empty page.
                                circleRecycler?.setNoMore(true)
                            }
                        }
                    }
                    // A failed reply (safeApiCall turns every failure into showError) ends the
                    // footer and hands back the page number.
                    t.showError?.let {
                        // For example, if page 3 fails, pageNum drops to 2, so the next scroll
                        // requests page 3 again.
                        if (pageNum > 1) pageNum--
                        circleRecycler?.refreshComplete(pageSize)
                    }
                }
            })
        }
        circleViewModel?.mException?.let {
            it.observe(viewLifecycleOwner, object : Observer<Throwable> {
                override fun onChanged(t: Throwable) {
                    // Same rollback as the showError branch, and the exception message is also
                    // logged when there is one.
                    if (pageNum > 1) pageNum--
                    circleRecycler?.refreshComplete(pageSize)
                    t.message?.let {
                        loge(it)
                    }

                }
            })
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.send_tv -> {
                // Publishes whatever is selected, which can be null if nothing was loaded or
                // tapped; dismissAllowingStateLoss does not throw if the host's state has already
                // been saved.
                circleModelLiveData.value = circleModel
                dismissAllowingStateLoss()
            }
        }
    }
}
