/*
 * Lets the user pick a place on a map and shows nearby or keyword-matched points of interest in a
 * list below it. initView prepares the status bar, the list and the search box. initData sets up
 * the map and search client, checks the location service and requests permissions, and location
 * starts only once they are granted. The first fix moves the camera, pins a marker to the screen
 * centre and starts listening for camera moves, so each later pan triggers a nearby search at the
 * new centre. Every non-empty result rebuilds locationList, selects its first entry and re-enables
 * the send button, while tapping a row changes the selection.
 */
package com.privetor.yidian.ui.msg

import android.Manifest
import android.graphics.Bitmap
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.adapter.DynLocationAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.util.longToast
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.ListDTO
import com.privetor.yidian.ui.msg.helper.tencentmap.TencentLocationHelper
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.gyf.immersionbar.ImmersionBar
import com.master.permissionhelper.PermissionHelper
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.tencent.tencentmap.mapsdk.maps.model.OverlayLevel
import kotlinx.android.synthetic.main.act_msg_send_location.*

class MsgSendLocationActivity3 : BaseVMActivity<BaseViewModel>(),
    TencentMap.OnCameraChangeListener,
    TextWatcher,
    OnLazyClickListener {
    /**
     * marker: 地图中心（固定）mark点
     */
    private var marker: Marker? = null

    /**
     * tencentMap: 地图对象
     */
    private var tencentMap: TencentMap? = null

    //定位
    private var mTencentSearch: TencentSearch? = null
    // Acts as the map's location source; its lastLocation supplies the city for both search
    // methods, which dereference it with !! and so assume initLocal already created it.
    private var mTencentLocationHelper: TencentLocationHelper? = null

    //权限
    private var permissionHelper: PermissionHelper? = null
    // Passed to PermissionHelper so the result forwarded from onRequestPermissionsResult can be
    // matched to this request.
    private val MY_PERMISSION_REQUEST_CODE = 10001


    private var circle: Circle? = null
    private var locationRecycler: RecyclerView?=null
    private var adapter: DynLocationAdapter?=null
    // Backing list for the adapter; it is cleared and refilled on every non-empty search result,
    // and the item click rewrites the check flag on its entries.
    private val locationList = mutableListOf<ListDTO>()
    // The chosen place: set to the first result after each search and replaced when a row is
    // tapped.
    private var selectLocationModel: ListDTO? = null
    // City string of the last fix, stored by searchNearByPoi and copied into every ListDTO built
    // from results, including those from keyword searches.
    private var city:String?=null
    /**
     * 纬度
     */
    private var latitudes: Double? =null
    /**
     * 经度
     */
    private var longitudes: Double? =null

    /**
     * 位置名称
     */
    private var locationName:String?=null
    override fun getLayoutResId(): Int = R.layout.act_msg_send_location

    override fun initView() {
        setStatusBar()
        initRecycler()
        setEditSearch()
    }

    override fun initData() {
        initLocal()
        locationPermission()
    }

    private fun initRecycler(){
        locationRecycler = location_recycler
        adapter = DynLocationAdapter(this)
        location_recycler.setHasFixedSize(true)
        location_recycler.setItemAnimator(null)
        location_recycler.setLayoutManager(LinearLayoutManager(this))
        location_recycler.setAdapter(adapter)
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            // Marks only the tapped row as checked by comparing every index with position, then
            // redraws the whole list; getOrNull leaves the selection null if position is out of
            // range.
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                hideKeyboard()
                locationList.forEachIndexed { i, m -> m.check = i == position }
                selectLocationModel = locationList.getOrNull(position)
                adapter?.notifyDataSetChanged()
            }
            override fun onLongItemClick(view: View, position: Int) {
            }

        })
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        send_location_tv.setOnClickListener(this)
        search_location_del.setOnClickListener(this)
        // The activity is its own TextWatcher; only afterTextChanged does work, toggling the clear
        // button.
        search_edit.addTextChangedListener(this)
    }

    // The map view gets the activity's lifecycle calls forwarded to it; onStart, onResume, onPause
    // and onDestroy each pass theirs on after the superclass call.
    override fun onStart() {
        super.onStart()
        tencentMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        tencentMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        tencentMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(tencentMapView!=null)
            tencentMapView.onDestroy()
    }

    private fun checkPermission() {
        permissionHelper = PermissionHelper(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            MY_PERMISSION_REQUEST_CODE
        )
        // When the denied callback reports always as true, the app's settings page is opened so
        // the user can grant location there.
        permissionHelper!!.denied { always: Boolean ->
            if (always) {
                permissionHelper?.openAppDetailsActivity()
            }
        }
        // The requestIndividual callback tells the user to enable location permission and closes
        // the screen.
        permissionHelper!!.requestIndividual {
            longToast("请打开定位权限")
            finish()
        }
        // Location starts only from this callback, so no fix, marker or nearby search happens
        // without it.
        permissionHelper!!.requestAll { //权限通过
            startLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionHelper receives the result here so it can run the callbacks registered in
        // checkPermission.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.run {
            statusBarDarkFont(true)
        }
        mImmersionBar?.titleBar(R.id.loc_title)?.init()
    }

    // Runs from initData after initLocal, so the map exists before any fix arrives; with location
    // services off only a toast is shown, and no permission request or location start follows.
    private fun locationPermission() {
        if (judgeLocationServerState()) {
            checkPermission();
        } else {
            showToast("请打开位置服务，否则无法获取您的位置");
        }
    }

    private fun judgeLocationServerState():Boolean {
        var locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE);
        } catch (e:SettingNotFoundException) {
            e.printStackTrace()
        }
        // LOCATION_MODE is OFF (0), SENSORS_ONLY (1), BATTERY_SAVING (2) or HIGH_ACCURACY (3), so
        // a device set to GPS only counts as on here. If the setting is missing, the mode stays 0
        // and the result is false.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    // Sets up the map and its gestures, makes TencentLocationHelper the map's location source, and
    // creates the search client used by both search methods.
    private fun initLocal() {
        tencentMap = tencentMapView.map
        tencentMap?.mapType = TencentMap.MAP_TYPE_NORMAL
        tencentMap?.uiSettings?.run {
            isZoomGesturesEnabled = true
            isCompassEnabled = false
            logoScale = 0.7f
            isGestureScaleByMapCenter =true//以mark中心为缩放中心
            isAllGesturesEnabled= true//所有手势
            isMyLocationButtonEnabled = true//定位按钮
            isRotateGesturesEnabled = false
        }
        //定位
        mTencentLocationHelper = TencentLocationHelper(this)
        tencentMap?.setLocationSource(mTencentLocationHelper)
        mTencentSearch = TencentSearch(this)


    }

    private fun setEditSearch() {
        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a keyword search; returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    // The typed text goes through StringUtil.replaceSpace before it becomes the
                    // keyword.
                    searchPoi(StringUtil.replaceSpace(search_edit.text.toString()))
                }
                return false
            }

        })
    }

    /**
     * 搜索poi检索
     */
    private fun searchPoi(key: String?) {
        // The send button stays disabled from here until a search returns at least one result;
        // failures and empty results leave it off.
        send_location_tv.isEnabled =false
        val lastLocation = mTencentLocationHelper!!.lastLocation
        // The keyword search is limited to the region named by the last fix's city.
        val builder = SearchParam().keyword(key).boundary(SearchParam.Region(lastLocation.city))
        builder?.let {
            mTencentSearch?.search(
                it,
                object : HttpResponseListener<SearchResultObject?>() {
                    // A failed request hides the list but leaves the earlier entries and selection
                    // in place.
                    override fun onFailure(pI: Int, pS: String, pThrowable: Throwable) {
                        locationRecycler?.setVisibility(View.INVISIBLE)
                    }

                    // A null result object changes nothing; a non-null one shows the list and
                    // rebuilds it.
                    override fun onSuccess(status: Int, pSearchResultObject: SearchResultObject?) {
                        pSearchResultObject?.let {
                            locationRecycler?.setVisibility(View.VISIBLE)
                            updateSearchPoiList(it)
                        }
                    }
                })
        }
    }

    /**
     * 搜索附近poi
     */
    fun searchNearByPoi(latLng: LatLng) {
        // Runs after the first fix and again whenever the camera stops moving, each time replacing
        // the list with places around latLng.
        send_location_tv.isEnabled =false
        var nearby = SearchParam.Nearby();
        nearby.point(latLng);
        // Searches a circle of radius 5000 around the point, with autoExtend switched on.
        nearby.r(5000);
        nearby.autoExtend(true);
        val lastLocation = mTencentLocationHelper!!.lastLocation
        city=lastLocation.city
        // The region is the text before the first 市: a city string ending in 市 loses that suffix,
        // and one without it is used whole.
        val region=lastLocation.city.split("市")[0]
        var param=SearchParam(region, nearby)
        mTencentSearch?.search(
            param,
            object : HttpResponseListener<SearchResultObject?>() {
                override fun onFailure(pI: Int, pS: String, pThrowable: Throwable) {
                    locationRecycler?.setVisibility(View.INVISIBLE)
                }

                override fun onSuccess(status: Int, pSearchResultObject: SearchResultObject?) {
                    pSearchResultObject?.let {
                        locationRecycler?.setVisibility(View.VISIBLE)
                        updateSearchPoiList(it)
                    }
                }
            })
    }

    /**
     * 更新搜索poi列表
     */
    private fun updateSearchPoiList(obj: SearchResultObject) {
        // Old entries are dropped before the new result is read.
        locationList.clear()
        if (obj.data.size>0){
            layPrompt!!.visibility = View.GONE
            obj.data.forEach {
                // addressType, radius and thumbImg take fixed values, and only the entry at index
                // 0 of the result gets isSelect set to true.
                val model =ListDTO(
                    addressType=0,
                    address = it.address,
                    latitude = it.latLng.latitude,
                    locationName =  it.title,
                    radius = 0,
                    longitude = it.latLng.longitude,
                    thumbImg = "",
                    city=city,
                    isSelect =obj.data.indexOf(it) == 0
                )
                // The first result also becomes selectLocationModel, so a selection exists as soon
                // as results arrive.
                if (obj.data.indexOf(it) == 0){
                    selectLocationModel=model
                }
                locationList.add(model)
            }
            // Hands the rebuilt list to the adapter, then re-enables send; with three results,
            // entry 0 is selected and the other two are not.
            adapter!!.setDataList(locationList)
            send_location_tv.isEnabled =true
        }else{
            // With no results the prompt view is shown, and send stays disabled from the start of
            // the search.
            showNoData()
        }

    }

    private fun showNoData(){
        layPrompt!!.visibility = View.VISIBLE
    }


    /**
     * 显示mark
     * @param latLng
     */
    fun showBigMarker(latLng: LatLng) {
        // Adds the marker drawn from an inflated layout, flat on the map above buildings at
        // z-index 1000.
        marker = tencentMap?.addMarker(
            MarkerOptions(latLng)
                .icon(
                    BitmapDescriptorFactory.fromView(
                        View.inflate(
                            this,
                            R.layout.layout_location_msg_marker,
                            null
                        )
                    )
                )
                .flat(true)//flat marker 紧贴地图
                .level(OverlayLevel.OverlayLevelAboveBuildings)
                .zIndex(1000f)
        )
        //固定marker 不随地图移动
        val pointer = tencentMap?.projection?.toScreenLocation(latLng)!!
        // latLng was just made the camera target, so its screen point is the map centre; fixing
        // the marker there keeps it centred while the map pans beneath it, marking the point the
        // next nearby search will use.
        marker?.run {
            setFixingPoint(pointer.x, pointer.y)
            isFixingPointEnable = true
        }
        // The camera listener is attached only here, after the first fix, so camera moves before
        // that trigger no search.
        tencentMap?.setOnCameraChangeListener(this)
    }

    private fun startLocation() {
        mTencentLocationHelper?.startLocation(object : TencentLocationHelper.LocationCallback {
            override fun onStatus(status: Boolean, source: String?) {
                // On a true status the map's my-location layer is switched on with style type 2.
                if (status) {
                    tencentMap?.isMyLocationEnabled = true
                    tencentMap?.setMyLocationStyle(MyLocationStyle().myLocationType(2));
                }
            }

            // A null location is ignored; otherwise the camera animates to it, and only when the
            // animation finishes are the marker placed and a nearby search run, while a cancelled
            // animation does neither.
            override fun onLocation(pLastLocation: LatLng?) {
                pLastLocation?.let { latLng ->
                    tencentMap?.animateCamera(
                        CameraUpdateFactory.newLatLng(latLng),
                        object : TencentMap.CancelableCallback {
                            override fun onFinish() {
                                showBigMarker(latLng);
                                searchNearByPoi(latLng);

                            }

                            override fun onCancel() {
                            }
                        })
                }
            }
        })
    }


    // Back and send both close the screen; the clear button empties the search box, which then
    // hides itself through afterTextChanged.
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.send_location_tv -> {
                finish()
            }
            R.id.search_location_del -> {
                search_edit.setText("")
            }
        }
    }

    /***
     * 异步获取当前地图的截图。
     */
    private fun mapSnapshot() {
        tencentMap?.snapshot(object : TencentMap.SnapshotReadyCallback {
            override fun onSnapshotReady(bitmap: Bitmap) {
            }
        }, Bitmap.Config.ARGB_8888)
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    // Each time panning or zooming ends, the new centre becomes the point for a nearby search,
    // which replaces the list and resets the selection to the first result.
    override fun onCameraChangeFinished(cameraPosition: CameraPosition) {
        searchNearByPoi(LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // The clear button shows only while the box has text and hides for null or empty input.
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s)) {
            search_location_del.setVisibility(View.GONE)
        } else {
            search_location_del?.setVisibility(View.VISIBLE)
        }
    }
}
