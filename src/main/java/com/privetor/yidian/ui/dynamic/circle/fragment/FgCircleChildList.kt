/*
 * Shows a list of circles in a RecyclerView wrapped by LuRecyclerViewAdapter and loads it through
 * CircleViewModel. loadCircleData stores the query type and code, then asks the view model for
 * data. The startObserve callback receives the resulting list and decides from the stored type and
 * pageNum whether to replace the list or append to it. Load-more raises pageNum and repeats the
 * stored query. Tapping an item either opens circle detail or, when isList is true, publishes the
 * chosen circle through the shared companion live data and finishes the activity.
 */
package com.privetor.yidian.ui.dynamic.circle.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CircleListAdapter
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.model.livedata.CircleDataModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import kotlinx.android.synthetic.main.fragment_circle_list.*
import kotlinx.android.synthetic.main.layout_unselect_circle.view.*

class FgCircleChildList(val isList: Boolean) : BaseVMFragment<CircleViewModel>() {

    private var circleListAdapter: CircleListAdapter? = null

    // 创建LuRecyclerViewAdapter对象
    private var mLuRecyclerViewAdapter: LuRecyclerViewAdapter? = null
    // Stays -1 until loadCircleData runs, and the observer has no branch for -1, so any result
    // arriving before the first load is ignored.
    private var type: Int = -1
    private var code: String? = null
    // A value of 1 makes the observer replace the list, and higher values make it append; the
    // load-more listener is the only place here that raises it.
    var pageNum = 1
    private val pageSize = 20

    companion object {
        /**
         * Held in the companion, so every instance and any observer of it share this one value;
         * item taps and the header write the selected circle here.
         */
        val circleModelLiveData: CleanLiveData<CircleDataModel> = CleanLiveData()
    }

    override fun providerVMClass(): Class<CircleViewModel>? = CircleViewModel::class.java


    override fun initView() {
        initCircleRecycler()
    }

    override fun initData() {
        // Type 1 ignores the code argument, so the first load fetches recommended circles only.
        loadCircleData(1, "0")
    }


    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiCircleModel?.observe(this, Observer {
            it.showSuccess?.let { list ->
                when (type) {
                    // Recommendations arrive as one batch, so the list is replaced and marked as
                    // having no more, which stops further load-more.
                    1 -> {
                        mRecyclerView.setNoMore(false)
                        circleListAdapter?.clear()
                        circleListAdapter?.setDataList(list)
                        mRecyclerView.setNoMore(true)
                    }
                    2 -> {
                        // For example, page 1 with 20 items replaces the list; if page 2 then
                        // returns an empty list, no items are added and the view is marked as
                        // having no more.
                        if (pageNum == 1) {
                            mRecyclerView.setNoMore(false)
                            circleListAdapter?.clear()
                            circleListAdapter?.setDataList(list)
                            mRecyclerView.refreshComplete(list.size)
                        } else {
                            if (list.isNotEmpty()) {
                                circleListAdapter?.addAll(list) //添加数据
                                mRecyclerView.refreshComplete(list.size)
                            } else {
                                mRecyclerView.setNoMore(true)
                            }
                        }
                    }
                    // Follows the same replace-or-append rule as type 2, keyed on pageNum.
                    0 -> {
                        if (pageNum == 1) {
                            mRecyclerView.setNoMore(false)
                            circleListAdapter?.clear()
                            circleListAdapter?.setDataList(list)
                            mRecyclerView.refreshComplete(list.size)
                        } else {
                            if (list.isNotEmpty()) {
                                circleListAdapter?.addAll(list) //添加数据
                                mRecyclerView.refreshComplete(list.size)
                            } else {
                                mRecyclerView.setNoMore(true)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initCircleRecycler() {
        circleListAdapter = CircleListAdapter(activity!!)
        mLuRecyclerViewAdapter = LuRecyclerViewAdapter(circleListAdapter!!)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.itemAnimator = null
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mLuRecyclerViewAdapter
        // The position indexes the adapter's dataList directly to find the circle.
        mLuRecyclerViewAdapter?.setOnItemClickListener { view, position ->
            if (!isList)
                RouteManager.instance.toActCircleDetail(activity!!, circleListAdapter!!.dataList!![position].circleId)
            else {
                // Requires a non-null image, name and dictionaryCode on the tapped item, because
                // each is read with !! and a null would throw.
                circleModelLiveData.value = CircleDataModel(circleListAdapter!!.dataList!![position].circleId, circleListAdapter!!.dataList!![position].image!!, circleListAdapter!!.dataList!![position].name!!, circleListAdapter!!.dataList!![position].dictionaryCode!!)
                activity!!.finish()
            }
        }
        // When offline, pageNum is left unchanged, and loadCircleData shows the no-network state.
        mRecyclerView.setOnLoadMoreListener {
            // The page counter is advanced before the request when the network is available, and
            // the last type and code are reused, so load-more always continues the current query.
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) pageNum++
            loadCircleData(type, code)
        }
    }

    private fun addHeader() {
        if (!isList) {
            val header: View = LayoutInflater.from(activity!!).inflate(R.layout.layout_unselect_circle, null)
            mLuRecyclerViewAdapter!!.addHeaderView(header)
            header.unselect_layout.setOnClickListener {
                circleModelLiveData.value = CircleDataModel(0L, "", "", "")
            }
        }
    }


    //type: 0 getAddCircle, 1 推荐, 2 按code分页查询
    fun loadCircleData(type: Int, code: String?) {
        // Type and code are stored before the network check, so a later load-more repeats this
        // query even if this call found no network.
        this.type = type
        this.code = code
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {

            when (type) {
                0 -> {
                    mViewModel?.getAddCircle(type, pageNum, pageSize)
                }
                1 -> {
                    // Takes no pageNum or pageSize, so paging has no effect for this type.
                    mViewModel?.getRecommendCircle(type)
                }
                2 -> {
                    // Type 2 needs a non-null code, because it is read with !!.
                    mViewModel?.getCircle(type, code!!, pageNum, pageSize)
                }
            }
        } else {
            showNoNetWork()
        }
    }

    // Supplies the layout that holds mRecyclerView, which initCircleRecycler uses.
    override fun getLayoutResId() = R.layout.fragment_circle_list


}
