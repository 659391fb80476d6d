/*
 * Lets the user pick a place on a Tencent map and send it as a location with a map thumbnail.
 * After location permission is granted, the camera moves to the device position, and the map
 * listeners are registered. Each later user-driven camera stop runs a paged nearby search, and the
 * search key runs a paged keyword suggestion query. Both fill one list whose first entry is
 * preselected. Sending snapshots the map, gets an OSS token, uploads the image and posts the
 * resulting URL through a handler to sendLocationMsg. That method publishes to the static live
 * data and closes the screen. The flags isGesture and isSearch, with pageIndex and currentLat,
 * decide which query runs and whether results replace or extend the list.
 */
package com.privetor.yidian.ui.msg;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.privetor.yidian.R;
import com.privetor.yidian.adapter.DynLocationAdapter;
import com.privetor.yidian.base.BaseBindingViewHolder;
import com.privetor.yidian.base.BaseVMActivity;
import com.privetor.yidian.base.BaseViewModel;
import com.privetor.yidian.listener.LoadListener;
import com.privetor.yidian.listener.OnItemClickListener;
import com.privetor.yidian.listener.OssTokenCallbackListener;
import com.privetor.yidian.model.bean.ListDTO;
import com.privetor.yidian.model.livedata.CleanLiveData;
import com.privetor.yidian.model.livedata.LocationLiveModel;
import com.privetor.yidian.net.oss.OSSUtil;
import com.privetor.yidian.ui.msg.helper.tencentmap.TencentLocationHelper;
import com.privetor.yidian.util.AlertUtil;
import com.privetor.yidian.util.EncryptUtils;
import com.privetor.yidian.util.FileUtil;
import com.privetor.yidian.util.StringUtil;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.tools.DoubleUtils;
import com.master.permissionhelper.PermissionHelper;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MsgSendLocationActivity extends BaseVMActivity<BaseViewModel> implements TencentMap.OnCameraChangeListener,
        TextWatcher, View.OnClickListener, AppBarLayout.OnOffsetChangedListener, TencentMapGestureListener {

    /**
     * Static, so the result outlives this activity; sendLocationMsg sets it and then finishes, and
     * whatever observes it receives the chosen place.
     */
    public static CleanLiveData<LocationLiveModel> locationLiveData = new CleanLiveData();
    private ImageView back_iv;
    private AppBarLayout appbar;
    private MapView tencentMapView;
    private LuRecyclerView locationRecycler;
    private EditText search_edit;
    private TextView send_location_tv;
    private ImageView my_location_iv,search_location_del;
    private DynLocationAdapter adapter;

    /**
     * Passed to PermissionHelper, which uses it to match the results forwarded from
     * onRequestPermissionsResult.
     */
    private int MY_PERMISSION_REQUEST_CODE = 10001;
    private PermissionHelper permissionHelper;
    private TencentMap tencentMap;
    private TencentLocationHelper mTencentLocationHelper;
    private TencentSearch mTencentSearch;
    /**
     * One-based page of the current query; reset to 1 for every fresh search and incremented by
     * load-more, and page 1 replaces the list while higher pages append.
     */
    private int pageIndex = 1;
    /**
     * myLatlng is the device position used by the my-location button and when the search text is
     * cleared; currentLat is the centre of the latest nearby search, reused when load-more asks
     * for the next page.
     */
    private LatLng myLatlng = new LatLng(), currentLat;
    /**
     * isGesture decides whether a finished camera move starts a nearby search; it is cleared
     * before programmatic moves so they do not replace the list. isSearch tells load-more whether
     * to continue the keyword query or the nearby one.
     */
    private boolean isGesture = true, isSearch;
    private String city, searchContent;
    /**
     * Mirrors everything shown across pages; its size is what refreshComplete receives after each
     * page.
     */
    private ArrayList<ListDTO> locationList = new ArrayList<>();
    /**
     * The entry that will be sent; assigned to the first result of each fresh list and to any
     * tapped item.
     */
    private ListDTO selectLocationModel;
    private RelativeLayout layPrompt;
    private LottieAnimationView loadingView;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int abs = Math.abs(i);
        int scrollRange = appBarLayout.getTotalScrollRange();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.act_msg_send_location;
    }

    @Override
    public void initView() {
        setStatusBar();
        my_location_iv = findViewById(R.id.my_location_iv);
        appbar = findViewById(R.id.appbar);
        locationRecycler = findViewById(R.id.location_recycler);
        search_edit = findViewById(R.id.search_edit);
        send_location_tv = findViewById(R.id.send_location_tv);
        back_iv = findViewById(R.id.back_iv);
        tencentMapView = findViewById(R.id.tencentMapView);
        search_location_del = findViewById(R.id.search_location_del);
        // The prompt view id is resolved through the easeui library's R class rather than the
        // app's.
        layPrompt  = findViewById(com.hyphenate.easeui.R.id.layPrompt);
        loadingView = findViewById(R.id.loading_view);

    }

    @Override
    public void initData() {

        initRecycler();
        setEditSearch();
        initLocal();
        checkPermission();
    }

    @Override
    public void initListener() {
        appbar.addOnOffsetChangedListener(this);
        back_iv.setOnClickListener(this);
        send_location_tv.setOnClickListener(this);
        search_location_del.setOnClickListener(this);
        my_location_iv.setOnClickListener(this);
        search_edit.addTextChangedListener(this);
        // Load-more continues whichever query ran last: the keyword in searchContent, or the
        // nearby search around currentLat. Because pageIndex is now above 1, the success handler
        // appends instead of replacing.
        locationRecycler.setOnLoadMoreListener(() -> {
            pageIndex++;
            if(isSearch){
                searchPoi(searchContent);
            }else{
                searchNearByPoi(currentLat);
            }
        });
    }

    private void initRecycler() {
        adapter = new DynLocationAdapter(this);
        LuRecyclerViewAdapter luRecyclerAdapter = new LuRecyclerViewAdapter(adapter);
        locationRecycler.setHasFixedSize(true);
        locationRecycler.setLayoutManager(new LinearLayoutManager(this));
        locationRecycler.setAdapter(luRecyclerAdapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseBindingViewHolder holder, View view, int position) {
                // The tapped entry becomes the one to send, even when the check-mark update below
                // is skipped.
                selectLocationModel = adapter.getDataList().get(position);
                int lastPos = adapter.getLastPos();
                // The check mark moves only when the adapter reports a previously checked
                // position; -1 means none is recorded.
                if (lastPos != -1) {
                    adapter.getDataList().get(lastPos).setCheck(false);
                    adapter.getDataList().get(position).setCheck(true);
                    adapter.notifyItemChanged(lastPos);
                    adapter.notifyItemChanged(position);
                    // Cleared so the camera move to the tapped place does not trigger a nearby
                    // search that would replace the list being browsed.
                    isGesture = false;
                    LatLng latLng = new LatLng();
                    latLng.latitude = selectLocationModel.getLatitudes();
                    latLng.longitude = selectLocationModel.getLongitudes();
                    tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text, including after the delete button clears it, hides the delete icon,
        // re-enables gesture searches and recentres on the device. Because isGesture is now true,
        // that camera move ends in a fresh nearby search.
        if (TextUtils.isEmpty(editable)) {
            search_location_del.setVisibility(View.GONE);
            isGesture = true;
            tencentMap.animateCamera(CameraUpdateFactory.newLatLng(myLatlng));
        } else {
            search_location_del.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Only called once addCameraListener has run. A user-driven stop restarts paging in nearby
     * mode around the camera target and stores that point for load-more.
     */
    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        if (isGesture) {
            pageIndex =1;
            isSearch = false;
            startAnimation();
            LatLng point = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            searchNearByPoi(point);
            currentLat = point;
        }
    }

    @Override
    public boolean onSingleTap(float v, float v1) {
        return false;
    }

    @Override
    public boolean onDoubleTap(float v, float v1) {
        return false;
    }

    /**
     * Scrolls and flings mark the next camera stop as user-driven; returning false leaves the
     * gesture to the map.
     */
    @Override
    public boolean onScroll(float v, float v1) {
        isGesture = true;
        return false;
    }

    @Override
    public boolean onUp(float v, float v1) {
        return false;
    }

    @Override
    public boolean onDown(float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(float v, float v1) {
        isGesture = true;
        return false;
    }

    @Override
    public void onMapStable() {

    }

    @Override
    public boolean onLongPress(float v, float v1) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Taps that the helper reports as fast repeats are ignored, so one press cannot start two
        // snapshots or sends.
        if (!DoubleUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.send_location_tv:
                    mapSnapshot();
                    break;
                case R.id.search_location_del:
                    // Clearing the text fires afterTextChanged, which sets isGesture; the explicit
                    // animation recentres on the device as well.
                    search_edit.setText("");
                    tencentMap.animateCamera(CameraUpdateFactory.newLatLng(myLatlng));
                    break;
                case R.id.my_location_iv:
                    // Setting the flag first makes the return to the device position end in a new
                    // nearby search.
                    isGesture = true;
                    tencentMap.animateCamera(CameraUpdateFactory.newLatLng(myLatlng));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        tencentMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tencentMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tencentMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tencentMapView.onDestroy();

    }


    /**
     * Asks for coarse and fine location together. A permanent denial opens the app's settings, any
     * individual denial shows a toast and closes the screen, and only a full grant starts
     * locating.
     */
    private void checkPermission() {
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSION_REQUEST_CODE);
        permissionHelper.denied((isPermanentlyDenied) -> {
            if (isPermanentlyDenied) {
                permissionHelper.openAppDetailsActivity();
            }
            return null;
        });
        permissionHelper.requestIndividual((deniedPermissions) -> {
            AlertUtil.showToast("请打开定位权限");
            finish();
            return null;
        });
        permissionHelper.requestAll(() -> {
            startLocation();
            return null;
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets the helper run the callbacks registered in
        // checkPermission.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 设置状态栏
     */
    private void setStatusBar() {
        //初始化沉浸式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.titleBar(R.id.tool_bar).init();
    }

    /**
     * Loading overlay shown while a location fix or a first-page search is pending; load-more
     * pages never start it.
     */
    private void startAnimation(){
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
    }
    private void stopAnimation(){
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The location helper becomes the map's location source, so the my-location layer enabled in
     * startLocation draws positions from it.
     */
    private void initLocal(){
        tencentMap = tencentMapView.getMap();
        tencentMap.setMapType(TencentMap.MAP_TYPE_NORMAL);
        UiSettings uiSettings = tencentMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true); //设置地图是否可以手势缩放大小
        uiSettings.setCompassEnabled(false); //设置罗盘控件是否显示
        uiSettings.setLogoScale(0.7f);//设置logo缩放值（相对默认logo的缩放值）
        uiSettings.setGestureScaleByMapCenter(true);// 设置手势缩放是否以地图中心为中心
        uiSettings.setAllGesturesEnabled(true); //设置所有手势是否可用
        uiSettings.setMyLocationButtonEnabled(false);// 设置定位按钮是否显示
        uiSettings.setRotateGesturesEnabled(false);
        mTencentLocationHelper = new TencentLocationHelper(this);
        tencentMap.setLocationSource(mTencentLocationHelper);
        mTencentSearch = new TencentSearch(this);
    }

    private void setEditSearch(){
        // The search key switches to keyword mode at page 1, shows the loader and keeps the
        // normalised text in searchContent so load-more can repeat it. Returning false leaves the
        // editor's own handling of the action in place.
        search_edit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                //点击搜索要做的事情
                hideSoftInput(search_edit);
                //查询
                isSearch = true;
                pageIndex=1;
                startAnimation();
                searchContent  = StringUtil.Companion.replaceSpace(search_edit.getText().toString());
                searchPoi(searchContent);

            }
            return false;
        });
    }

    /**
     * Registered only after the first camera move to the device finishes, so that move never
     * counts as a gesture and the initial nearby search is issued explicitly.
     */
    private void addCameraListener(){
        tencentMap.setOnCameraChangeListener(this);
        tencentMap.addTencentMapGestureListener(this);
    }

    /**
     * Send stays disabled until a non-empty result list arrives. The query is scoped to the city
     * of the last fix, and regionFix(false) lets results lie outside it. Results come 20 per page.
     */
    private void searchPoi(String keyWord) {
        send_location_tv.setEnabled(false);
        TencentLocation lastLocation = mTencentLocationHelper.getLastLocation();
        SuggestionParam param = new SuggestionParam();
        param.keyword(keyWord)
                .region(lastLocation.getCity())
                .regionFix(false)
                .pageIndex(pageIndex)
                .pageSize(20);
        mTencentSearch.suggestion(param, new HttpResponseListener<SuggestionResultObject>() {
            @Override
            public void onSuccess(int i, SuggestionResultObject suggestionResultObject) {
                if (suggestionResultObject != null) {
                    if(pageIndex == 1){
                        locationRecycler.setVisibility(View.VISIBLE);
                        // Cleared before moving the camera to the first suggestion, so that move
                        // does not run a nearby search over the keyword results.
                        isGesture = false;
                        if (suggestionResultObject.data.size() > 0) {
                            tencentMap.animateCamera(CameraUpdateFactory.newLatLng(suggestionResultObject.data.get(0).latLng));
                        }
                        updateSearchPoiList(null, suggestionResultObject);
                    }else{
                        addSearchPoiList(null, suggestionResultObject);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // On failure the list is hidden and the loader stopped; the list is not cleared
                // and the send button stays disabled.
                Log.e("MsgSendLocation",i+"-------"+s);
                locationRecycler.setVisibility(View.INVISIBLE);
                stopAnimation();
            }
        });
    }

    /**
     * Nearby search within 1000 around the point, with autoExtend allowing the area to widen. The
     * city of the last fix is stored in city, which every list entry carries, keyword results
     * included.
     */
    private void searchNearByPoi(LatLng latLng) {
        send_location_tv.setEnabled(false);
        SearchParam.Nearby nearby = new SearchParam.Nearby();
        nearby.point(latLng);
        nearby.r(1000);
        nearby.autoExtend(true);
        TencentLocation lastLocation = mTencentLocationHelper.getLastLocation();
        city = lastLocation.getCity();


        // The region is the city name cut at its first 市: "深圳市" splits to ["深圳"], so "深圳" is used,
        // and a name without 市 is used whole.
        SearchParam paramNearby = new SearchParam(
                lastLocation.getCity().split("市")[0],
                nearby);
        paramNearby.pageIndex(pageIndex).pageSize(20);
        mTencentSearch.search(paramNearby, new HttpResponseListener<SearchResultObject>() {
            @Override
            public void onSuccess(int i, SearchResultObject searchResultObject) {
                if (searchResultObject != null) {
                    if(pageIndex == 1){
                        locationRecycler.setVisibility(View.VISIBLE);
                        // Cleared once the first page has loaded, so programmatic moves afterwards
                        // do not search again until a scroll or fling sets it.
                        isGesture = false;
                        updateSearchPoiList(searchResultObject, null);
                    }else{
                        addSearchPoiList(searchResultObject, null);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                locationRecycler.setVisibility(View.INVISIBLE);
                stopAnimation();
            }
        });



    }

    /**
     * Rebuilds the list from whichever result object is non-null; callers pass exactly one. The
     * first entry is checked and becomes selectLocationModel, so sending works without a tap. For
     * example, 20 results give entry 0 checked and refreshComplete(20). An empty result shows the
     * no-data prompt and leaves send disabled.
     */
    private void updateSearchPoiList(SearchResultObject searchResultObject,SuggestionResultObject suggestionResultObject){
        locationList.clear();
        if(searchResultObject != null){
            if (searchResultObject.data.size() > 0) {
                layPrompt.setVisibility(View.GONE);
                for (SearchResultObject.SearchResultData poiBean : searchResultObject.data) {
                    boolean isSelect = searchResultObject.data.indexOf(poiBean) == 0;
                    ListDTO dto = new ListDTO(0, poiBean.address,
                            poiBean.latLng.latitude, poiBean.title,
                            0L, poiBean.latLng.longitude,
                            "", city, isSelect);
                    if (isSelect) {
                        selectLocationModel = dto;
                    }
                    locationList.add(dto);
                }
                adapter.setDataList(locationList);
                send_location_tv.setEnabled(true);
                locationRecycler.refreshComplete(locationList.size());
            }else{
                showNoData();
            }
        }else if(suggestionResultObject != null){
            if (suggestionResultObject.data.size() > 0) {
                layPrompt.setVisibility(View.GONE);
                for (SuggestionResultObject.SuggestionData poiBean : suggestionResultObject.data) {
                    boolean isSelect = suggestionResultObject.data.indexOf(poiBean) == 0;
                    ListDTO dto = new ListDTO(0, poiBean.address,
                            poiBean.latLng.latitude, poiBean.title,
                            0L, poiBean.latLng.longitude,
                            "", city, isSelect);
                    if (isSelect) {
                        selectLocationModel = dto;
                    }
                    locationList.add(dto);
                }
                adapter.setDataList(locationList);
                send_location_tv.setEnabled(true);
                locationRecycler.refreshComplete(locationList.size());
            }else{
                showNoData();
            }
        }
       // Runs for both result kinds and for empty results, ending the overlay started by the
       // first-page search.
       stopAnimation();
    }

    /**
     * Appends a later page unchecked, leaving the current selection alone. refreshComplete gets
     * the running total, so a second page of 20 after a first of 20 reports 40. An empty page
     * reports 0, which tells the recycler the page added nothing.
     */
    private void addSearchPoiList(SearchResultObject searchResultObject,SuggestionResultObject suggestionResultObject){
        if(searchResultObject != null){
            if (searchResultObject.data.size() > 0) {
               ArrayList<ListDTO> searchLocationList = new ArrayList<>();
                for (SearchResultObject.SearchResultData poiBean : searchResultObject.data) {
                    ListDTO dto = new ListDTO(0, poiBean.address,
                            poiBean.latLng.latitude, poiBean.title,
                            0L, poiBean.latLng.longitude,
                            "", city, false);
                    locationList.add(dto);
                    searchLocationList.add(dto);
                }
                adapter.addAll(searchLocationList);
                send_location_tv.setEnabled(true);
                locationRecycler.refreshComplete(locationList.size());
            }else{
                locationRecycler.refreshComplete(0);
            }
        }else if(suggestionResultObject != null){
            if (suggestionResultObject.data.size() > 0) {
                ArrayList<ListDTO> searchLocationList = new ArrayList<>();
                for (SuggestionResultObject.SuggestionData poiBean : suggestionResultObject.data) {
                    ListDTO dto = new ListDTO(0, poiBean.address,
                            poiBean.latLng.latitude, poiBean.title,
                            0L, poiBean.latLng.longitude,
                            "", city, false);
                    locationList.add(dto);
                    searchLocationList.add(dto);
                }
                adapter.addAll(searchLocationList);
                send_location_tv.setEnabled(true);
                locationRecycler.refreshComplete(locationList.size());
            }else{
                locationRecycler.refreshComplete(0);
            }
        }
    }

    private void showNoData(){
        layPrompt.setVisibility(View.VISIBLE);
    }

    /**
     * After a successful status the my-location layer is switched on. The first non-null fix
     * becomes both myLatlng and currentLat, and the camera moves there with gestures flagged off.
     * Only when that animation finishes are paging reset, the camera and gesture listeners
     * registered and the first nearby search run. onCancel does nothing, so a cancelled move sets
     * up neither.
     */
    private void startLocation(){
        startAnimation();
        mTencentLocationHelper.startLocation(new TencentLocationHelper.LocationCallback() {
            @Override
            public void onStatus(boolean success, String status) {
                if(success){
                    tencentMap.setMyLocationEnabled(true);
                    tencentMap.setMyLocationStyle(new MyLocationStyle().myLocationType(2));
                }
            }

            @Override
            public void onLocation(LatLng pLastLocation) {
                if(pLastLocation != null){
                    myLatlng = pLastLocation;
                    currentLat = pLastLocation;
                    isGesture = false;
                    tencentMap.animateCamera(CameraUpdateFactory.newLatLng(pLastLocation), new TencentMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            pageIndex = 1;
                            isSearch = false;
                            addCameraListener();
                            searchNearByPoi(pLastLocation);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传地图图片
     *
     * @param newPath
     */
    private void uploadMapImage(String newPath) {
        // The upload object name is the MD5 of the local path plus ".jpg". An empty path skips
        // uploading and sends the location with an empty thumbnail.
        String name = "";
        if (!TextUtils.isEmpty(newPath)) {
            name = EncryptUtils.getMD5(newPath) + ".jpg";
        }
        if (TextUtils.isEmpty(name)) {
            sendLocationMsg("");
            return;
        }
        if (TextUtils.isEmpty(newPath)) {
            sendLocationMsg("");
            return;
        }
        try {
            upLoadImage(newPath, name);
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous upload failure takes the same route as an asynchronous one: message 2,
            // which sends without a thumbnail.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper, and
     * the result is delivered there before the live data is set and the screen finishes.
     */
    private Handler handler = new UploadHandler(this);

    /**
     * Reaches the activity through a WeakReference and drops the message if it is no longer
     * reachable.
     */
    private class UploadHandler extends Handler {

        private final WeakReference<MsgSendLocationActivity> mActivity;

        UploadHandler(MsgSendLocationActivity activity) {
            mActivity = new WeakReference<MsgSendLocationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MsgSendLocationActivity activity = mActivity.get();
            if (activity != null) {
                // Message 1 carries the uploaded URL; any other code sends the location with an
                // empty thumbnail.
                if (msg.what == 1) {
                    activity.sendLocationMsg((String) msg.obj);
                } else {
                    activity.sendLocationMsg("");
                }
            }
        }
    }

    /**
     * On success the URL is posted as message 1 and the local snapshot file is deleted; failure
     * posts message 2 and keeps the file. onDownloadFailed has no effect here.
     */
    private void upLoadImage(String newPath, String name) throws ClientException, ServiceException {
        OSSUtil.uploadImageToOss(newPath, name, 5, new LoadListener() {
            @Override
            public void onUpLoadSuccess(String url, String s, String md5, String vid) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = url;
                handler.sendMessage(msg);
                com.aliyun.vod.common.utils.FileUtils.deleteFile(newPath);
            }

            @Override
            public void onUploadFailed() {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = "";
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadFailed() {
            }
        });
    }

    /**
     * When ifMapOssToken returns false the OSS client is initialised, otherwise a token is
     * fetched; either way success uploads and failure sends without a thumbnail. A null path means
     * a successful token leads to nothing further.
     */
    private void uploadLocationThump(String newPath) {
        boolean tokenExpired = OSSUtil.getInstance().ifMapOssToken();
        if (!tokenExpired) {
            OSSUtil.getInstance().initOss(this, 5, new OssTokenCallbackListener() {
                @Override
                public void tokenSuccess() {
                    if (newPath != null) {
                        uploadMapImage(newPath);
                    }
                }


                @Override
                public void tokenFailed() {
                    sendLocationMsg("");
                }
            });
        } else {
            OSSUtil.getInstance().getOssToken(this, 5, new OssTokenCallbackListener() {
                @Override
                public void tokenSuccess() {
                    if (newPath != null) {
                        uploadMapImage(newPath);
                    }
                }

                @Override
                public void tokenFailed() {
                    sendLocationMsg("");
                }
            });
        }
    }


    /**
     * Captures the map as an ARGB_8888 bitmap, saves it through FileUtil and hands the saved path
     * to the token-and-upload chain.
     */
    private void mapSnapshot() {
        tencentMap.snapshot(new TencentMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                String filePath = FileUtil.saveBitmap(bitmap);
                uploadLocationThump(filePath);
            }
        }, Bitmap.Config.ARGB_8888);

    }

    /**
     * Builds the result from selectLocationModel and the thumbnail URL, or an empty string when
     * there is none. It publishes the result through the static live data and then closes the
     * screen.
     */
    public void sendLocationMsg(String thumbImage) {
        LocationLiveModel locationLiveModel = new LocationLiveModel(selectLocationModel.getLatitudes(),
                selectLocationModel.getLongitudes(),
                selectLocationModel.getLocation_address(),
                selectLocationModel.getLocation(),
                thumbImage);
        locationLiveData.setValue(locationLiveModel);
        finish();
    }
}
