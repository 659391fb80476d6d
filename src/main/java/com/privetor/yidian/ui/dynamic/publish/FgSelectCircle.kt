/*
 * Bottom-sheet picker that shows circles under a row of category tabs and hands the chosen circle
 * back through FgCircleChildList.circleModelLiveData before dismissing itself. The tabs are
 * inflated by hand into categoryLayout. Tapping one stores its code, maps it to a request type and
 * reloads page 1 through CircleViewModel. Results arrive on the view model's uiCircleModel
 * LiveData, whose observer replaces the list on page 1 and appends on later pages, while the
 * load-more listener raises pageNum and reuses the stored code. Views are built in onCreateView
 * and data is loaded in onViewCreated, so the adapters and layout exist before any request or
 * observer runs.
 */
package com.privetor.yidian.ui.dynamic.publish

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CategoryListAdapter
import com.privetor.yidian.adapter.CircleListAdapter
import com.privetor.yidian.ext.loge
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.livedata.CircleDataModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.circle.fragment.FgCircleChildList
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.StringUtil
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_select_circle.view.*
import kotlinx.android.synthetic.main.item_category.view.*
import kotlinx.android.synthetic.main.layout_unselect_circle.view.*

class FgSelectCircle : BottomSheetDialogFragment() {
    // Stores the category list in its dataList; the visible tabs are separate views inflated into
    // categoryLayout.
    private var adapter: CategoryListAdapter? = null

    // Category of the selected tab; when another tab is tapped, its check flag is cleared and its
    // view restyled.
    private var lastCheckCategory: Category? = null
    private var categoryLayout: LinearLayout? = null
    private var circleListAdapter: CircleListAdapter? = null
    private var circleViewModel: CircleViewModel? = null
    // Wraps circleListAdapter to give the LuRecyclerView a header row, item clicks and load-more.
    private var mLuRecyclerViewAdapter: LuRecyclerViewAdapter? = null
    private var type: Int = 0//0 我加入的  1推荐圈子   2 具体某一个圈子内的圈友
    private var code: String? = null//分类code
    // Page of the current list, starting at 1; it is reset to 1 on each tab change and raised by
    // load-more, and the observer uses it to choose between replacing the list (1) and appending
    // (above 1).
    private var pageNum: Int = 1
    // Sent only with the paged requests (types 0 and 2); the recommended request takes no paging.
    private val pageSize: Int = 20

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_select_circle, container, false)
        // Both lists are set up here, so circleListAdapter, mLuRecyclerViewAdapter, adapter and
        // categoryLayout exist before initData dereferences them with !!.
        initView(view)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs the fragment to be attached; context!! throws otherwise.
        return BottomSheetDialog(context!!)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog?
        val window: Window = dialog!!.window!!
        // Clears the default sheet background so only the inflated layout's own background shows.
        window.findViewById<View>(com.privetor.yidian.R.id.design_bottom_sheet)
            .setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        //找到设计的bottom_sheet布局
        val bottomSheet =
            dialog.delegate.findViewById<FrameLayout>(com.privetor.yidian.R.id.design_bottom_sheet)
        if (null != bottomSheet) {
            val params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // Sheet height and peek height both equal the full screen height. For example, on a
            // display 2340 pixels tall the sheet is 2340 px tall and opens expanded at once.
            params.height = peekHeight
            bottomSheet.layoutParams = params
            //获取BottomSheetBehavior
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = peekHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED;
            // Back presses and outside taps do not close the sheet; it closes only through
            // dismissAllowingStateLoss after a circle or the header row is chosen.
            isCancelable = false
        }
    }
    // Screen height in pixels, read again on each access.
    private val peekHeight: Int
        get() = resources.displayMetrics.heightPixels

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading waits for onViewCreated because circleObserver needs viewLifecycleOwner, which
        // exists only after onCreateView has returned a view.
        initData()
    }

    private fun initView(view: View) {
        initCircleRecycler(view)
        initCategoryRecycler(view)
    }

    private fun initData() {
        // The tabs are built before the view model is created; loadCircleData calls
        // circleViewModel?., so a request made before the next line would send nothing.
        loadCategoryData()
        circleViewModel = CircleViewModel()
        // The first request uses code "0" with the default type 0 and pageNum 1.
        loadCircleData("0")
        // The observer is registered after the request is sent; LiveData still delivers its latest
        // value to an observer when it becomes active, so an early result is not lost.
        circleObserver()
    }

    private fun initCircleRecycler(view: View) {
        circleListAdapter = CircleListAdapter(activity!!)
        mLuRecyclerViewAdapter = LuRecyclerViewAdapter(circleListAdapter)
        view.mRecyclerView.setHasFixedSize(true)
        // No item animations run when the observer clears and refills the list.
        view.mRecyclerView.itemAnimator = null
        view.mRecyclerView.layoutManager = LinearLayoutManager(activity)
        view.mRecyclerView.adapter = mLuRecyclerViewAdapter
        addHeader()
        // i is used directly as an index into circleListAdapter.dataList; image, name and
        // dictionaryCode must be non-null, or the !! throws.
        mLuRecyclerViewAdapter?.setOnItemClickListener { view, i ->
            val circleDataModel =
                CircleDataModel(
                    circleListAdapter!!.dataList!![i].circleId,
                    circleListAdapter!!.dataList!![i].image!!,
                    circleListAdapter!!.dataList!![i].name!!,
                    circleListAdapter!!.dataList!![i].dictionaryCode!!
                )
            // The choice is published through a LiveData reached via the FgCircleChildList class,
            // so any observer of it receives this model.
            FgCircleChildList.circleModelLiveData.value = circleDataModel
            // Unlike dismiss, this does not throw if the fragment state has already been saved.
            dismissAllowingStateLoss()
        }
        view.mRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The page number is raised before the request, except for the unpaged recommended
                // list, and the stored code is reused so the next page comes from the same category.
                if (type != 1) pageNum += 1
                // For example, on type 0 page 1, scrolling to the end sets pageNum to 2 and sends
                // getAddCircle(0, 2, 20), and the observer appends the reply. On type 1, pageNum
                // stays 1, so each reply replaces the list.
                loadCircleData(code)
            }
        })
    }

    private fun addHeader() {
        val typeHeader = LayoutInflater
            .from(activity!!)
            .inflate(R.layout.layout_unselect_circle, null)
        // The header row sits above the circle items.
        mLuRecyclerViewAdapter!!.addHeaderView(typeHeader)
        typeHeader.unselect_layout.setOnClickListener {
            // Tapping the header posts a CircleDataModel built from 0 and three blank strings to
            // the same LiveData, then dismisses.
            FgCircleChildList.circleModelLiveData.value =
                CircleDataModel(0, "", "", "")
            dismissAllowingStateLoss()
        }

    }

    private fun initCategoryRecycler(view: View) {
        adapter = CategoryListAdapter(activity!!)
        // Container that loadCategoryData fills with one inflated item_category view per category.
        categoryLayout = view.findViewById(R.id.category_layout)

    }

    private fun loadCategoryData() {
        // getCategoryList must return a non-null list of at least two entries, since index 1 is
        // read next; that entry starts as the selected tab.
        val categoryList =
            StringUtil.getCategoryList(activity!!)!!
        categoryList[1]?.check = true
        lastCheckCategory = categoryList[1]
        adapter!!.dataList = categoryList

        for (category in categoryList) {
            val itemView: View =
                LayoutInflater.from(activity!!)
                    .inflate(R.layout.item_category, null, false)
            itemView.category_tv.text = category.name
            // The tag holds the Category object itself, so a click handler can later find the
            // previously selected tab's view by comparing tags.
            itemView.category_tv.tag = category
            loadCategory(itemView, category)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping the tab that is already selected does nothing, so no repeat request
                    // is sent.
                    if (!category.check) {
                        category.check = true
                        loadCategory(itemView, category)
                        lastCheckCategory?.check = false
                        // Scans every tab for the one tagged with the previous Category and
                        // restyles it as unselected; the new tab was restyled above.
                        for (i in 0 until categoryLayout!!.childCount) {
                            val child = categoryLayout!!.getChildAt(i)
                            if (child.category_tv.tag == lastCheckCategory) {
                                loadCategory(child, lastCheckCategory!!)
                            }
                        }
                        lastCheckCategory = category
                        // A new category starts from page 1, so the observer replaces the list
                        // instead of appending to it.
                        pageNum = 1
                        // For example, code "00" gives type 1 and code "05" gives type 2; only
                        // code "0" gives type 0.
                        type = if (category.code == "0") {
                            0 // 我加入的
                        } else if (category.code == "00") {
                            1 //推荐
                        } else {
                            2 //具体的某一个圈子的圈友
                        }
                        loadCircleData(category.code)
                    }
                }
            })
            categoryLayout!!.addView(itemView)
        }
    }

    private fun loadCategory(itemView: View, category: Category) {
        // A code with no branch here matches nothing, so that tab keeps the layout's default look.
        when (category.code) {
            "0" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_joined, R.mipmap.ic_check_joined)
            }
            "00" -> {
                setCategoryStyle(
                    itemView, category, R.mipmap.ic_recommend, R.mipmap.ic_check_recommend
                )
            }
            "01" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_scond, R.mipmap.ic_check_second)
            }
            "02" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_game, R.mipmap.ic_check_game)
            }
            "03" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_art, R.mipmap.ic_check_art)
            }
            "04" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_daily, R.mipmap.ic_check_daily)
            }
            "05" -> {
                setCategoryStyle(
                    itemView, category, R.mipmap.ic_movement, R.mipmap.ic_check_movement
                )
            }
            "06" -> {
                setCategoryStyle(
                    itemView, category, R.mipmap.ic_technology, R.mipmap.ic_check_technology
                )
            }
            "07" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_travel, R.mipmap.ic_check_travel)
            }
            "08" -> {
                setCategoryStyle(
                    itemView, category, R.mipmap.ic_entertainment, R.mipmap.ic_check_entertainment
                )
            }
            "09" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_pet, R.mipmap.ic_check_pet)
            }
            "10" -> {
                setCategoryStyle(
                    itemView, category, R.mipmap.ic_photography, R.mipmap.ic_check_photography
                )
            }
            "11" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_fashion, R.mipmap.ic_check_fashion)
            }
            "12" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_food, R.mipmap.ic_check_food)
            }
            "13" -> {
                setCategoryStyle(itemView, category, R.mipmap.ic_video, R.mipmap.ic_check_video)
            }
        }
    }

    private fun setCategoryStyle(itemView: View, category: Category, icon: Int, icon_check: Int) {
        // A selected tab gets dark text, a main-colour underline and the checked icon; an
        // unselected tab gets lighter text, the line colour and the plain icon.
        if (category.check) {
            itemView.category_tv.setTextColor(
                itemView.resources.getColor(
                    R.color.color_34364D
                )
            )
            itemView.select_line.setBackgroundColor(
                itemView.resources.getColor(
                    R.color.color_main
                )
            )
            itemView.category_iv.setImageResource(icon_check)
        } else {
            itemView.category_iv.setImageResource(icon)
            itemView.category_tv.setTextColor(
                itemView.resources.getColor(
                    R.color.color_65688C
                )
            )
            itemView.select_line.setBackgroundColor(
                itemView.resources.getColor(
                    R.color.color_line
                )
            )
        }
    }

    private fun loadCircleData(code: String?) {
        // The code is stored before the network check, so load-more reuses it even when this
        // request is not sent.
        this.code = code
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            // Types 0 and 2 send pageNum and pageSize, and type 1 sends neither; type 2 needs a
            // non-null code because of code!!.
            when (type) {
                0 -> {
                    circleViewModel?.getAddCircle(type, pageNum, pageSize)
                }
                1 -> {
                    circleViewModel?.getRecommendCircle(type)
                }
                2 -> {
                    circleViewModel?.getCircle(type, code!!, pageNum, pageSize)
                }
            }
        } else {
            AlertUtil.showToast(resources.getString(R.string.net_error_txt))
        }
    }

    private fun circleObserver() {
        // The observers are tied to this fragment's view lifecycle.
        circleViewModel?.uiCircleModel?.observe(viewLifecycleOwner,
            Observer { model ->
                model.showSuccess?.let {
                    // All three types follow the same rule. Page 1 clears the list and sets the
                    // reply, while later pages append only a non-empty reply, so an empty later
                    // page leaves the list unchanged.
                    when (type) {
                        0 -> {
                            if (pageNum == 1) {
                                circleListAdapter?.clear()
                                circleListAdapter?.setDataList(it)
                            } else {
                                if (!it.isEmpty()) {
                                    circleListAdapter?.addAll(it)
                                }
                            }
                        }
                        1 -> {
                            if (pageNum == 1) {
                                circleListAdapter?.clear()
                                circleListAdapter?.setDataList(it)
                            } else {
                                if (!it.isEmpty()) {
                                    circleListAdapter?.addAll(it)
                                }
                            }
                        }
                        2 -> {
                            if (pageNum == 1) {
                                circleListAdapter?.clear()
                                circleListAdapter?.setDataList(it)
                            } else {
                                if (!it.isEmpty()) {
                                    circleListAdapter?.addAll(it)
                                }
                            }
                        }
                    }
                }
            })
        // Errors are only logged; the list keeps its current contents and no message is shown to
        // the user.
        circleViewModel?.mException?.observe(viewLifecycleOwner,
            Observer { e ->
                (e.message)?.loge()
            })
    }
}
