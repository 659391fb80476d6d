/*
 * Shows a recycler of circle categories next to an FgCircleChildList fragment, and reloads that
 * fragment's circles whenever a different category row is tapped. The "isList" intent extra
 * switches between two modes. When it is set, the create button is hidden and no_circle_tv is
 * shown, Umeng page tracking is skipped, the full category list is kept, and the first row loads
 * with type 0. Otherwise the first category is dropped and every load uses type 2. initData reads
 * the flag before creating the fragment and loading categories, because both depend on it.
 */
package com.privetor.yidian.ui.circle

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CategoryListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.livedata.CircleDataModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.fragment.FgCircleChildList
import com.privetor.yidian.ui.dynamic.dialog.FgCircleMoreDialog
import com.privetor.yidian.ui.dynamic.dialog.FgCreateCircleDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.UMengStatisticsUtils
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

class ActCircleList : BaseVMActivity<CircleViewModel>(), OnLazyClickListener {

    private var adapter: CategoryListAdapter? = null
    /**
     * Index of the selected category row. It starts at 0, matching the row that loadCategoryData
     * pre-checks, so tapping that row first does nothing.
     */
    private var currentPosition = 0
    private var fgCircleChildList: FgCircleChildList? = null
    /**
     * Set only in initData. onResume and onPause both test it, so the Umeng resume/pause calls
     * stay paired for the activity's life.
     */
    private var isList = false

    override fun onResume() {
        super.onResume()
        // Umeng page tracking runs only in non-list mode, and onPause applies the same test.
        if (!isList) {
            MobclickAgent.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isList) {
            MobclickAgent.onPause(this)
        }
    }

    override fun getLayoutResId(): Int = R.layout.act_circle

    override fun initView() {
        setStatusBar()
        initCategoryRecycler()

    }

    override fun initData() {
        isList = intent.getBooleanExtra("isList", false)
        if (isList) {
            findViewById<AppCompatTextView>(R.id.create_btn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.no_circle_tv).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.create_btn).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.no_circle_tv).visibility = View.GONE
        }
        addFgCircleList()
        loadCategoryData()
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.create_btn).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.no_circle_tv).setOnClickListener(this)
    }

    override fun providerVMClass(): Class<CircleViewModel> = CircleViewModel::class.java


    override fun startObserve() {
        super.startObserve()
        // showSuccess picks a dialog: "0" opens FgCircleMoreDialog and "2" opens
        // FgCreateCircleDialog. "1", any other string and every showError value are ignored.
        mViewModel?.uiModel?.observe(this, Observer {
            it.showSuccess?.let { content ->
                when (content) {
                    "0" -> {
                        FgCircleMoreDialog().show(
                            supportFragmentManager,
                            "FgCircleMoreDialog"
                        )
                    }
                    "1" -> {

                    }
                    "2" -> {
                        FgCreateCircleDialog().show(
                            supportFragmentManager,
                            ""
                        )
                    }

                }
            }
            it.showError?.let { string -> }
        }

        )
    }

    /**
     * 设置沉浸栏目
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)//沉浸式状态栏字体变黑
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    /**
     * 初始化圈子类型列表
     */
    private fun initCategoryRecycler() {
        adapter = CategoryListAdapter(this)
        adapter?.setDoubleClick(false)
        val categoryRecycler = findViewById<RecyclerView>(R.id.category_recycler)
        categoryRecycler.setHasFixedSize(true)
        categoryRecycler.itemAnimator = null
        categoryRecycler.layoutManager = LinearLayoutManager(this)
        categoryRecycler.adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, v: View?, position: Int) {
                // Repeated taps on the already selected row are ignored, so the fragment is not
                // reset and reloaded.
                if (currentPosition == position) return
                (holder as CategoryListAdapter.CategoryViewHolder).setNotifyItem(position)
                // Row 0 is only special in list mode, where it loads with type 0 and records no
                // Umeng event. For example, in list mode tapping row 0 calls loadCircleData(0,
                // code0), while tapping row 3 calls loadCircleData(2, code3).
                if (position != 0) {
                    // pageNum is reset to 1 before each load so that a new category starts from
                    // its first page.
                    fgCircleChildList?.pageNum = 1
                    fgCircleChildList?.loadCircleData(2, adapter!!.dataList!![position].code)
                    UMengStatisticsUtils.eventClassficatyCircle(adapter!!.dataList!![position].name)
                } else {
                    if(!isList) {
                        fgCircleChildList?.pageNum = 1
                        fgCircleChildList?.loadCircleData(2, adapter!!.dataList!![0].code)
                        UMengStatisticsUtils.eventClassficatyCircle(adapter!!.dataList!![0].name)
                    }
                    else{
                        fgCircleChildList?.pageNum = 1
                        fgCircleChildList?.loadCircleData(0, adapter!!.dataList!![position].code)
                    }
                }
                currentPosition = position
            }

            override fun onLongItemClick(v: View?, layoutPosition: Int) {
            }

        })
    }

    /**
     * 加载圈子类型数据
     */
    private fun loadCategoryData() {
        val list = StringUtil.getCategoryList(this)
        if(!isList) {
            // In non-list mode the first category is removed and the next one becomes the checked
            // default. For example, [A, B, C] becomes [B, C] with B checked and an event logged
            // for B. This needs a non-null ArrayList with at least two entries, or the cast or
            // indexing throws.
            val categoryList = list!! as ArrayList<Category?>
            categoryList.removeAt(0)
            categoryList[0]?.let {
                it.check = true
            }
            val dataList = categoryList as List<Category>
            adapter!!.dataList = dataList
            UMengStatisticsUtils.eventClassficatyCircle(dataList[0].name)
        }
        else{
            // In list mode every category is kept and the first one is marked checked.
            list!![0]?.let {
            it.check = true
        }
            adapter!!.dataList = list
        }
    }

    private fun addFgCircleList() {
        fgCircleChildList = FgCircleChildList(isList)
        // commitAllowingStateLoss lets the fragment be added even after the activity's state has
        // been saved, at the cost that the add can be lost on restore.
        supportFragmentManager.beginTransaction().add(R.id.circle_child_layout, fgCircleChildList!!)
            .commitAllowingStateLoss()
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.no_circle_tv -> {
                // Before closing, this posts a CircleDataModel built from zero and empty strings
                // through the fragment's shared companion LiveData, which its observers receive.
                FgCircleChildList.circleModelLiveData.value = CircleDataModel(0L, "", "", "")
                finish()
            }
            R.id.create_btn -> {
                // The activity is not finished here, so it remains underneath the routed screen.
                RouteManager.instance.toCircleProcess(this)
            }
        }
    }

}
