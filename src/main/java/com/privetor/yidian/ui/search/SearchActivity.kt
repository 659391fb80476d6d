/*
 * Runs a search screen with a query box, saved history chips, hot-label chips and a sectioned
 * results list. A query is sent to SearchViewModel.getSearch with 20 when the keyboard's search
 * action fires or a history chip is tapped. Results come back through uiModelLiveData and are
 * turned by getData into header and list rows. Companion-object LiveData on other screens and
 * adapters feed onChanged, which patches rows in the DynListViewHolder held by
 * typeFactory.viewHolder. initData clears those streams before observing them; urlLiveData is
 * observed only between onResume and onPause; history is saved in onStop.
 */
package com.privetor.yidian.ui.search

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SearchAdapter
import com.privetor.yidian.adapter.SearchNewSquareAdapter
import com.privetor.yidian.adapter.factory.ListTypeFactory
import com.privetor.yidian.adapter.holder.DynListViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.Visitable
import com.privetor.yidian.model.bean.FabulousModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SearchCircleListModel
import com.privetor.yidian.model.bean.SearchDynListModel
import com.privetor.yidian.model.bean.SearchModel
import com.privetor.yidian.model.bean.SearchType
import com.privetor.yidian.model.bean.SearchUserListModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.SuperFabulousModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.SearchDynOperationModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.model.viewmodel.SearchViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_search.*

/**
 * Description:搜索页，含搜索历史与热门话题
 */
class SearchActivity : BaseVMActivity<SearchViewModel>(), OnLazyClickListener, Observer<Any>, TextWatcher, OnDynMoreListener {

    // Section codes: passed to each SearchType header in getData and, through searchType, to
    // RouteManager.toActSearchType when a "more" link is tapped.
    private val circleType = 1 //相关圈子
    private val userType = 2 //相关用户
    private val dynType = 3 //相关动态
    private var operationModel: DynOperationModel? = null
    // Holds the code of the last tapped type link; it stays 0 until one of the three links is
    // clicked.
    private var searchType = 0 //搜索类型
    // Preference key for the saved history list. It is read in initData, written in onStop and
    // cleared by the delete-history button.
    private val historyKey = "HistoryRecord";
    // Oldest entry first, at most 10 entries. Index i always matches child i of search_layout,
    // because addHistory and the delete button change both together.
    private var historyRecordList = mutableListOf<String>()
    // Set from the last URLGetModel. videoView must be set before the ViewModel emits a Video,
    // because that branch in startObserve dereferences it with !!.
    private var video: Video? = null
    private var videoView: View? = null
    private var searchAdapter: SearchAdapter? = null
    private var mLuRecyclerViewAdapter: LuRecyclerViewAdapter? = null
    // Rows shown in the result list. It is cleared and refilled from getData on every non-empty
    // search result.
    private var visitable: MutableList<Visitable>? = mutableListOf()
    // Its viewHolder is cast to DynListViewHolder by every handler that patches post rows.
    // Handlers reached outside onChanged's type checks assume that cast succeeds.
    private var typeFactory: ListTypeFactory? = null

    // Last submitted query after StringUtil.replaceSpace. As a companion field it is shared by all
    // instances and survives this activity.
    companion object {
        var searchContent: String? = null
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_search
    }

    // urlLiveData is cleared and observed here and released in onPause, so video taps from result
    // rows are handled only while this screen is in the foreground.
    override fun onResume() {
        super.onResume()
        SearchNewSquareAdapter.urlLiveData.clearLiveData()
        SearchNewSquareAdapter.urlLiveData.observe(this, this)
    }

    // Builds the status bar, query box and list first, then underlines the three section links by
    // replacing their paint flags.
    override fun initView() {
        setStatusBar()
        setEditSearch()
        initRecycler()
        val circleTypePaint = circle_type_tv.paint
        circleTypePaint.flags = Paint.UNDERLINE_TEXT_FLAG
        val userTypePaint = user_type_tv.paint
        userTypePaint.flags = Paint.UNDERLINE_TEXT_FLAG
        val dynTypePaint = dyn_type_tv.paint
        dynTypePaint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    // Loads the saved history and draws one chip per entry. Each shared stream is cleared before
    // the observe calls below, so only values posted after this point reach onChanged.
    override fun initData() {
        historyRecordList.addAll(PreferencesUtil.readArray(this, historyKey) as MutableList<String>)
        addHistoryData()
        SearchNewSquareAdapter.dynOperationLiveData.clearLiveData()
        SearchNewSquareAdapter.fabulousModelLiveData.clearLiveData()
        SearchNewSquareAdapter.superFabulousModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.observe(this, this)

        SearchNewSquareAdapter.dynOperationLiveData.observe(this, this)
        SearchNewSquareAdapter.fabulousModelLiveData.observe(this, this)
        SearchNewSquareAdapter.superFabulousModelLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
        // Hot labels are requested once, only if the network is up here; nothing retries them
        // later.
        if (NetWorkUtils.isNetworkAvailable(this)) mViewModel?.getHotLabel()
    }

    // Releases the shared companion LiveData observers, because those objects outlive this
    // activity; urlLiveData is already released in onPause.
    override fun onDestroy() {
        super.onDestroy()
        SearchNewSquareAdapter.fabulousModelLiveData.removeObserver(this)
        SearchNewSquareAdapter.superFabulousModelLiveData.removeObserver(this)
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        SearchNewSquareAdapter.dynOperationLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
        hideSoftInput(search_tv)
    }

    // Every click below goes to onLazyClick through OnLazyClickListener.
    override fun initListener() {
        ivBack.setOnClickListener(this)
        circle_type_tv.setOnClickListener(this)
        user_type_tv.setOnClickListener(this)
        dyn_type_tv.setOnClickListener(this)
        del_history_iv.setOnClickListener(this)
        search_content_del.setOnClickListener(this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(toolbar)?.init()
    }

    // SearchAdapter is wrapped in LuRecyclerViewAdapter, so data changes are announced on the
    // wrapper. Load-more is off: results are shown as one page of at most five items per section.
    private fun initRecycler() {
        typeFactory = ListTypeFactory(this)
        searchAdapter = SearchAdapter(typeFactory!!);
        mLuRecyclerViewAdapter = LuRecyclerViewAdapter(searchAdapter!!)
        search_recycler.layoutManager = LinearLayoutManager(this)
        search_recycler.adapter = mLuRecyclerViewAdapter
        search_recycler.setLoadMoreEnabled(false)
    }

    // Text changes drive the clear button in afterTextChanged. The editor action starts the
    // search.
    private fun setEditSearch() {
        search_tv.addTextChangedListener(this)
        search_tv.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // A blank query does nothing. For example, "   " returns false before any
                        // network check.
                        if (search_tv.text.isBlank()) return false
                        if (NetWorkUtils.isNetworkAvailable(this@SearchActivity)) {
                            searchContent = StringUtil.replaceSpace(search_tv.text.toString())
                            mViewModel?.getSearch(searchContent!!, 20)
                            // The query enters history only after the request is sent; offline
                            // searches show a toast and record nothing.
                            addHistory(searchContent!!)
                        } else {
                            longToast(this@SearchActivity, R.string.net_error_txt)
                        }
                    }
                }
                // Returns false in every case, so the framework's default handling of the action
                // still runs.
                return false
            }
        })
    }

    override fun providerVMClass(): Class<SearchViewModel>? {
        return SearchViewModel::class.java
    }

    // Label emissions only append chips and never clear label_layout, so a second emission adds
    // the labels again.
    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiLabelModel?.observe(this, Observer<SearchViewModel.LabelUIModel> {
            // 手动分发 UI改变
            it.showSuccess?.let {
                //设置真实数据
                if (!it.isEmpty()) {
                    for (label in it) {
                        addLabelView(label)
                    }
                }
            }
            it.showError?.let {
                //网络请求失败，给出提示
                longToast(this, it)
            }
        })

        // A SearchModel replaces the list, or shows the no-data prompt when all three lists are
        // empty. A Video opens the media viewer. Any other success is handled by showType, acting
        // on the row at adapter.clickPosition.
        mViewModel?.uiModelLiveData?.observe(this, Observer<BaseViewModel.UIModel> {
            // 手动分发 UI改变
            val showSuccess = it.showSuccess
            //设置真实数据
            if (showSuccess is SearchModel) {
                if (showSuccess.circleList.isEmpty() && showSuccess.dynamicList.isEmpty() && showSuccess.userList.isEmpty()) {
                    showNoData(getString(R.string.txt_no_search), R.mipmap.ic_no_search)
                } else {
                    hidePrompt()
                    visitable?.clear()
                    visitable?.addAll(getData(showSuccess))
                    searchAdapter?.setVisitable(visitable)
                    mLuRecyclerViewAdapter?.notifyDataSetChanged()
                    default_search.visibility = View.GONE
                    search_recycler.visibility = View.VISIBLE
                }
            } else if (showSuccess is Video) {
                loadAndSendVideo(showSuccess, videoView!!)
            } else {
                when (it.showType) {
                    //收藏
                    1 -> {
                        // Collect toggle is decided from the row's local collectStatus: 0 becomes
                        // 1 with "已收藏", anything else becomes 0 with "已取消". The row is not redrawn
                        // here.
                        val dynListHolder: DynListViewHolder = typeFactory!!.viewHolder as DynListViewHolder
                        val adapter = dynListHolder.adapter
                        val dataList = adapter!!.dataList
                        if (dataList!![adapter.clickPosition]!!.collectStatus == 0) {
                            adapter.dataList!![adapter.clickPosition]!!.collectStatus = 1
                            showToast("已收藏")
                        } else {
                            adapter.dataList!![adapter.clickPosition]!!.collectStatus = 0
                            showToast("已取消")
                        }
                    }
                    //关注,取消关注
                    3 -> {
                        val dynListHolder: DynListViewHolder = typeFactory!!.viewHolder as DynListViewHolder
                        val adapter = dynListHolder.adapter
                        val dataList = adapter!!.dataList
                        val model = dataList!!.get(adapter.clickPosition)
                        if (model != null) {
                            // Every row by the same userId is flipped, because one user can have
                            // several posts in the list.
                            for (m in adapter.dataList!!) {
                                if (model.userId == m.userId) {
                                    if (m.follow == 0) {
                                        m.follow = 1
                                    } else {
                                        m.follow = 0
                                    }
                                }
                            }
                            // Read after the flip, so follow == 0 means the user was just
                            // unfollowed.
                            if (model.follow == 0) {
                                showToast("已取关")
                            } else {
                                showToast("已关注")
                            }
                        }
                    }
                    5, 7 -> {
                        // Rows are changed only once showProgress is false. Only the first row
                        // with the clicked dynamicId is updated before the loop breaks.
                        if (!it.showProgress) {
                            //5：点赞或取消，7：超赞
                            val dynListHolder: DynListViewHolder = typeFactory!!.viewHolder as DynListViewHolder
                            val adapter = dynListHolder.adapter
                            val clickedModel = adapter!!.dataList!!.get(adapter.clickPosition)
                            for (m in adapter.dataList!!) {
                                if (clickedModel!!.dynamicId == m.dynamicId) {
                                    // Type 7 (super like): from goodStatus 0 with good 4 it
                                    // becomes good 5 and status 2; from status 1 the count stays
                                    // and only the status becomes 2.
                                    if (it.showType == 7) {
                                        if (m.goodStatus == 0) {
                                            m.good += 1
                                        }
                                        m.goodStatus = 2
                                    } else {
                                        // Type 5 toggles: status 0 and good 4 become 1 and 5, and
                                        // a second toggle returns 0 and 4.
                                        if (m.goodStatus == 0) {
                                            m.goodStatus = 1
                                            m.good = m.good + 1
                                        } else {
                                            m.goodStatus = 0
                                            m.good = m.good - 1
                                        }
                                    }
                                    // Only a holder that is laid out at clickPosition is refreshed
                                    // in place; an off-screen row shows the new values when it is
                                    // next bound.
                                    val holder = dynListHolder.recyclerView.findViewHolderForLayoutPosition(adapter.clickPosition) as? SearchNewSquareAdapter.SquareViewHolder
                                    if (holder != null) holder.setFabulous(m, holder.itemView, true)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            it.showError?.let {
                //网络请求失败，给出提示
                longToast(this, it)
            }
        })
    }

    /**
     * 添加历史数据
     */
    private fun addHistoryData() {
        // history_layout is hidden in both branches. addHistoryView shows it when the first chip
        // is added, so an empty list leaves it hidden.
        if (historyRecordList.isNotEmpty()) {
            history_layout.visibility = View.GONE
            del_history_iv.visibility = View.VISIBLE
            for (history in historyRecordList) {
                addHistoryView(history)
            }
        } else {
            history_layout.visibility = View.GONE
        }
    }

    /**
     * 添加搜索历史，最多保留10条
     * @param content 搜索内容
     */
    private fun addHistory(content: String) {
        // A repeated query is ignored, not moved to the end. At 10 entries the oldest entry and
        // chip 0 go first. For example, ten entries plus "x" drop entry 0 and append "x", leaving
        // ten.
        if (!historyRecordList.contains(content)) {
            if (historyRecordList.size == 10) {
                historyRecordList.removeAt(0)
                search_layout.removeViewAt(0)
            }
            historyRecordList.add(content)
            addHistoryView(content)
        }
    }

    // Builds rows in the order circles, users, posts. Each non-empty list gets a header and at
    // most its first five items. For example, 8 users give a header plus users 0 to 4; an empty
    // list gives no header.
    private fun getData(searchModel: SearchModel): MutableList<Visitable> {
        val mDatas = mutableListOf<Visitable>()
        if (!searchModel.circleList.isEmpty()) {
            mDatas.add(SearchType("相关圈子", circleType))
            if (searchModel.circleList.size > 5) {
                // subList returns a view over the model's list, not a copy.
                mDatas.add(SearchCircleListModel(searchModel.circleList.subList(0, 5)))
            } else {
                mDatas.add(SearchCircleListModel(searchModel.circleList))
            }
        }
        if (!searchModel.userList.isEmpty()) {
            mDatas.add(SearchType("相关用户", userType))
            if (searchModel.userList.size > 5) {
                mDatas.add(SearchUserListModel(searchModel.userList.subList(0, 5)))
            } else {
                mDatas.add(SearchUserListModel(searchModel.userList))
            }
        }
        if (!searchModel.dynamicList.isEmpty()) {
            mDatas.add(SearchType("相关动态", dynType))
            if (searchModel.dynamicList.size > 5) {
                mDatas.add(SearchDynListModel(searchModel.dynamicList.subList(0, 5)))
            } else {
                mDatas.add(SearchDynListModel(searchModel.dynamicList))
            }
        }
        return mDatas
    }

    // The delete button acts only when history exists. It empties the list, the chips and the
    // saved preference together, so index alignment and storage stay consistent.
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.del_history_iv -> {
                if (historyRecordList.size > 0) {
                    historyRecordList.clear()
                    search_layout.removeAllViews()
                    PreferencesUtil.clearPreference(historyKey)
                }
            }
            R.id.circle_type_tv -> {
                searchType = circleType
                RouteManager.getInstance().toActSearchType(this, searchType)
            }
            R.id.user_type_tv -> {
                searchType = userType
                RouteManager.getInstance().toActSearchType(this, searchType)
            }
            R.id.dyn_type_tv -> {
                searchType = dynType
                RouteManager.getInstance().toActSearchType(this, searchType)
            }
            R.id.search_content_del -> {
                // Clearing the text also fires afterTextChanged, which hides this button. The
                // adapter is emptied and the default history/label area comes back.
                search_tv.setText("")
                searchAdapter?.clear()
                mLuRecyclerViewAdapter?.notifyDataSetChanged()
                search_recycler.visibility = View.GONE
                default_search.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 添加话题
     * @param label 话题
     */
    private fun addLabelView(label: LabelModel) {
        val linearLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_label, null) as LinearLayout
        val text_content = linearLayout.findViewById<TextView>(R.id.sub_label_tv)
        val imageView = linearLayout.findViewById<AppCompatImageView>(R.id.label_act_iv)
        if (label.type == 3) {
            text_content.setTextColor(text_content.resources.getColor(R.color.color_1E1F2E))
            imageView.visibility = View.VISIBLE
        } else {
            text_content.setTextColor(text_content.resources.getColor(R.color.color_1E1F2E))
            imageView.visibility = View.GONE
        }
        text_content.text = "# " + label.name
        // The tag keeps the whole LabelModel on the view.
        text_content.tag = label
        label_layout.addView(linearLayout)
        text_content.setOnClickListener {
            RouteManager.getInstance().toActLabelDetail(this,label.name!!,label.labelId,label.type)
        }
    }

    // Shows history_layout on the first chip, then appends a chip in list order.
    private fun addHistoryView(content: String) {
        if (history_layout.visibility == View.GONE) history_layout.visibility = View.VISIBLE
        val linearLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_history_label, null) as LinearLayout
        val text_content = linearLayout.findViewById<TextView>(R.id.sub_label_tv)
        text_content.text = content
        text_content.tag = text_content
        text_content.setTextColor(this.resources.getColor(R.color.color_BCBED2))
        search_layout.addView(linearLayout)
        // A chip tap fills the box, puts the cursor at the end and searches. It skips addHistory
        // because the word is already saved. Offline it toasts net_no_txt and sends nothing.
        text_content.setOnClickListener {
            search_tv.setText(content)
            search_tv.setSelection(content.length)
            if (NetWorkUtils.isNetworkAvailable(this)) {
                searchContent = StringUtil.replaceSpace(search_tv.text.toString())
                mViewModel?.getSearch(searchContent!!, 20)
                //点击搜索历史词
            } else {
                longToast(this, R.string.net_no_txt)
            }
        }
    }


    // Dispatches values from the shared streams by runtime type. Every row-patching branch checks
    // the viewHolder type first, so values arriving before any post section exists are ignored.
    override fun onChanged(t: Any?) {
        when (t) {
            is FabulousModel -> {
                val model: FabulousModel = t
                // Sends the inverse of the current state: status 1 sends 0, and any other status
                // sends 1. Offline, nothing is sent and no toast is shown.
                val fabulousStatus = if (model.fabulousStatus == 1) 0 else 1
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.fabulousDyn(model.id, fabulousStatus)
                }
            }
            is SuperFabulousModel -> {
                val model: SuperFabulousModel = t
                // A post already at status 2 (super liked) is not sent again.
                if (model.fabulousStatus == 2) return
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.superFabulousDyn(model.id)
                }
            }
            is ShareDataModel -> {
                if (typeFactory!!.viewHolder is DynListViewHolder) {
                    val dynListHolder: DynListViewHolder = typeFactory!!.viewHolder as DynListViewHolder
                    val adapter = dynListHolder.adapter
                    // Only the first row with a matching dynamicId gets its resend count raised by
                    // one and is redrawn.
                    for (m in adapter!!.dataList!!) {
                        if (m.dynamicId == t.dynId) {
                            m.resend = m.resend + 1
                            adapter.notifyItemChanged(adapter.dataList!!.indexOf(m))
                            break
                        }
                    }
                }
            }
            is SquareModel -> {
                if (typeFactory!!.viewHolder is DynListViewHolder) {
                    val dynListHolder: DynListViewHolder? = typeFactory!!.viewHolder as DynListViewHolder
                    for (m in dynListHolder?.adapter!!.dataList!!) {
                        if (m.dynamicId == t.dynamicId) {
                            // Copies the like count, like status and comment count from the detail
                            // screen into the first matching row.
                            m.good = t.good
                            m.goodStatus = t.goodStatus
                            m.comment = t.comment
                            dynListHolder.adapter.notifyItemChanged(dynListHolder.adapter?.dataList!!.indexOf(m))
                            break
                        }
                    }
                }
            }
            is DelDynamicLModel -> {
                if (typeFactory!!.viewHolder is DynListViewHolder) {
                    val dynListHolder: DynListViewHolder = typeFactory!!.viewHolder as DynListViewHolder
                    val adapter = dynListHolder.adapter
                    val dataList = adapter!!.dataList
                    for (m in dataList!!) {
                        if (m.dynamicId == t.dynId) {
                            // The first matching row is removed from the inner adapter.
                            adapter.remove(adapter.dataList!!.indexOf(m))
                            break
                        }
                    }
                }
            }
            is URLGetModel -> {
                // Stored so that a later Video result in startObserve can reuse the same view.
                video = t.video
                videoView = t.view
                loadAndSendVideo(t.video, t.view)
            }
            is DynDetailModel -> {
                // Type 0 sets the follow state on every row by that user; type 1 sets
                // collectStatus on the first row of that post. Neither branch calls
                // notifyItemChanged, so the values appear when rows are rebound.
                when (t.type) {
                    0 -> {
                        if (typeFactory!!.viewHolder is DynListViewHolder) {
                            val dynListHolder: DynListViewHolder? = typeFactory!!.viewHolder as DynListViewHolder
                            val adapter = dynListHolder?.adapter
                            for (m in adapter!!.dataList!!) {
                                if (m.userId == t.id) {
                                    adapter.dataList!![adapter.dataList!!.indexOf(m)]!!.follow = t.followUserStatus
                                }
                            }
                        }
                    }
                    1 -> {
                        if (typeFactory!!.viewHolder is DynListViewHolder) {
                            val dynListHolder: DynListViewHolder? = typeFactory!!.viewHolder as DynListViewHolder
                            val adapter = dynListHolder?.adapter
                            for (m in adapter!!.dataList!!) {
                                if (m.dynamicId == t.dynId) {
                                    adapter.dataList!![adapter.dataList!!.indexOf(m)]!!.collectStatus = t.collectStatus
                                    break
                                }
                            }
                        }
                    }
                }
            }
            is SearchDynOperationModel -> {
                openDynMore(t.position)
            }
            is String -> {
                // A String is added to history, with the same duplicate and 10-entry rules as
                // addHistory.
                addHistory(t)
            }
            is EditDynContentModel -> {
                if (typeFactory!!.viewHolder is DynListViewHolder) {
                    val dynListHolder: DynListViewHolder? = typeFactory!!.viewHolder as DynListViewHolder
                    for (m in dynListHolder?.adapter!!.dataList!!) {
                        if (m.dynamicId == t.dynId) {
                            m.content = t.content
                            dynListHolder.adapter.notifyItemChanged(dynListHolder.adapter?.dataList!!.indexOf(m))
                            break
                        }
                    }
                }
            }
        }
    }


    // The clear button is visible only while the box holds text.
    override fun afterTextChanged(s: Editable?) {
        if (s!!.isNotEmpty()) {
            if (search_content_del.visibility == View.GONE) search_content_del.visibility = View.VISIBLE
        } else {
            search_content_del.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onPause() {
        super.onPause()
        SearchNewSquareAdapter.urlLiveData.removeObserver(this)
    }

    override fun onStop() {
        super.onStop()
        // History is written on every onStop, so changes made while visible are saved even if the
        // activity is later destroyed without onDestroy.
        PreferencesUtil.writeArray(this, historyKey, historyRecordList)
    }

    // Passes the view's on-screen position and size to the media browser so it can start from that
    // frame. The list always holds one video entry.
    private fun loadAndSendVideo(videoModel: Video, view: View) {
        val mediaInfoModel = MediaInfoModel()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        mediaInfoModel.left = location[0]
        mediaInfoModel.top = location[1]
        mediaInfoModel.width = view.width
        mediaInfoModel.height = view.height
        mediaInfoModel.setVideoId(videoModel.videoId)
        // 2：视频
        mediaInfoModel.mediaType = 2
        val mediaInfoModels = ArrayList<MediaInfoModel>()
        mediaInfoModels.add(mediaInfoModel)
        BrowseMediaActivity.startBrowseActivity(this, 2, 1, 0, 0L, mediaInfoModels)
    }

    // OnDynMoreListener entry point; it reaches the same sheet as a SearchDynOperationModel value
    // in onChanged.
    override fun operationMore(position: Int) {
        openDynMore(position)
    }

    // Reads the row at position directly, so position must index the inner adapter's dataList. The
    // sheet's follow, shield and collect actions call the ViewModel only when the network is up;
    // share and report route elsewhere. Follow and collect toggles in startObserve act on
    // adapter.clickPosition, not on this position.
    private fun openDynMore(position: Int) {
        val dynListHolder: DynListViewHolder = typeFactory!!.viewHolder as DynListViewHolder
        val adapter = dynListHolder.adapter
        val userId = adapter!!.dataList!!.get(position).userId
        val dynamicId = adapter.dataList!!.get(position).dynamicId
        val followStatus = adapter.dataList!!.get(position).follow
        val collection = adapter.dataList!!.get(position).collectStatus
        val dynOperationModel = DynOperationModel(userId, dynamicId, 0, followStatus, collection, false, adapter.dataList!!.get(position))
        val fgDynSheet = FgDynSheet()
        fgDynSheet.showBottomDialog(dynOperationModel, this)
        fgDynSheet.setListener(object : OnDynOperationListener {
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(this@SearchActivity, operationModel.mSquareModel)
            }

            override fun shield(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) mViewModel?.shieldDyn(operationModel.id, 1)
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.getInstance().toReportActivity(this@SearchActivity, operationModel.dynId, 2)
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
            }
        })
    }

    override fun finish() {
        super.finish()
        // The keyboard is hidden after finishing, for both the back button and other finish calls.
        hideSoftInput(search_tv)
    }

}
