/*
 * A full-height bottom sheet that lets the user pick a place to attach to a post, publishing the
 * choice through a shared LiveData. Creating the view asks for location permission; once granted,
 * a one-shot location fix fills curLatLng, city and location and starts a nearby place search.
 * Typing a keyword and pressing the keyboard's search action switches to keyword suggestions, and
 * clearing the text switches back. Both searches share pageIndex and isSearch: page 1 replaces the
 * list, later pages from load-more are appended. Each confirm button writes a ListDTO to
 * locationModelLiveData and then dismisses the sheet.
 */
package com.privetor.yidian.ui.dynamic.publish;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.privetor.yidian.R;
import com.privetor.yidian.adapter.DynLocationAdapter;
import com.privetor.yidian.base.BaseBindingViewHolder;
import com.privetor.yidian.listener.OnItemClickListener;
import com.privetor.yidian.model.bean.ListDTO;
import com.privetor.yidian.model.livedata.CleanLiveData;
import com.privetor.yidian.util.StringUtil;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.master.permissionhelper.PermissionHelper;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置
 */
public class FgSelectLocation extends BottomSheetDialogFragment implements View.OnClickListener, TencentLocationListener, TextWatcher {

    /**
     * Static and shared across instances, so whoever opens the sheet can observe it; onClick sets
     * the chosen ListDTO here just before dismissing.
     */
    public static CleanLiveData<ListDTO> locationModelLiveData = new CleanLiveData<>();
    private LuRecyclerView location_recycler;
    /**
     * Holds the same rows as the adapter; its size is what refreshComplete receives after each
     * page.
     */
    private ArrayList<ListDTO> locationList = new ArrayList<>();
    private TextView sure_location_tv;
    private TextView no_location_tv;
    private TextView cur_location_tv;
    private EditText search_edit;
    private ImageView search_location_del;
    private DynLocationAdapter adapter;
    private LottieAnimationView loadingView;
    private RelativeLayout layPrompt;
    /**
     * Placeholder with empty strings and zero coordinates; confirming before any result arrives or
     * any row is tapped publishes this value.
     */
    private ListDTO selectLocationModel = new ListDTO(0, "", 0.0, "", 0L, 0.0, "", "", false);
    /**
     * Null until the first successful fix; while null, searchNearByPoi searches by city name and
     * the current-location button does nothing.
     */
    private LatLng curLatLng;
    /**
     * 1-based page number: 1 makes result handlers replace the list, higher values make them
     * append. Reset to 1 for a new keyword or cleared text, and incremented by load-more.
     */
    private int pageIndex = 1;
    private String city = "";
    /**
     * Place name from the location fix, used as the keyword of the nearby search.
     */
    private String location = "";
    /**
     * Chooses which search load-more repeats: true for keyword suggestions, false for nearby
     * places.
     */
    private boolean isSearch = false;
    /**
     * Kept so later suggestion pages reuse the keyword from the first page.
     */
    private String searchContent;
    private PermissionHelper permissionHelper = null;
    /**
     * Given to PermissionHelper so it can match the result forwarded in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSION_REQUEST_CODE = 10001; // 自己定义的权限请求码

    public static FgSelectLocation newInstance() {
        Bundle args = new Bundle();
        FgSelectLocation fragment = new FgSelectLocation();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView runs here, before onViewCreated calls initData, so the permission request and
        // location start come before the click and text listeners are attached.
        View view = inflater.inflate(R.layout.fragment_select_location, container, false);
        initView(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overriding dismiss on the dialog itself means the keyboard is hidden whenever the dialog
        // closes, including through dismissAllowingStateLoss.
        return new BottomSheetDialog(getActivity()) {
            @Override
            public void dismiss() {
                //隐藏软键盘
                hideKeyboard();
                super.dismiss();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog exists. The sheet container is made transparent so the layout's own
        // background shows, then its height and peek height are set to the full display height and
        // it opens expanded.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(R.color.app_color_transparent));
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // For a display 2340 pixels tall, the sheet is 2340 pixels tall and the peek equals
            // it, so there is no half-open state.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // 弹窗高度
            behavior.setPeekHeight(getPeekHeight());
            // 初始为展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    // Peek高度为全屏高度
    private int getPeekHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View view) {
        location_recycler = (LuRecyclerView) view.findViewById(R.id.location_recycler);
        sure_location_tv = (TextView) view.findViewById(R.id.sure_location_tv);
        no_location_tv = (TextView) view.findViewById(R.id.no_location_tv);
        cur_location_tv = (TextView) view.findViewById(R.id.cur_location_tv);
        search_edit = (EditText) view.findViewById(R.id.search_edit);
        search_location_del = (ImageView) view.findViewById(R.id.search_location_del);
        layPrompt = (RelativeLayout) view.findViewById(R.id.layPrompt);
        loadingView = view.findViewById(R.id.loading_view);
        // The adapter is created before checkPermission so it exists when the first search results
        // arrive.
        initRecycler();
        checkPermission(); // 权限判断
    }

    private void initData() {
        sure_location_tv.setOnClickListener(this);
        no_location_tv.setOnClickListener(this);
        cur_location_tv.setOnClickListener(this);
        search_location_del.setOnClickListener(this);
        search_edit.addTextChangedListener(this);
        // Advances the page and repeats the current mode; with pageIndex above 1 the result
        // handler appends instead of replacing.
        location_recycler.setOnLoadMoreListener(() -> {
            pageIndex++;
            if (isSearch) {
                searchPoi(searchContent);
            } else {
                searchNearByPoi(location, curLatLng);
            }
        });
    }

    private void initRecycler() {
        adapter = new DynLocationAdapter(getActivity());
        LuRecyclerViewAdapter luRecyclerViewAdapter = new LuRecyclerViewAdapter(adapter);
        location_recycler.setHasFixedSize(true);
        // No item animator, so the notifyItemChanged calls made when the check mark moves redraw
        // rows without animation.
        location_recycler.setItemAnimator(null);
        location_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        location_recycler.setAdapter(luRecyclerViewAdapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseBindingViewHolder holder, View view, int position) {
                hideKeyboard();
                // The tapped row always becomes the selection, but the check marks only move when
                // the adapter reports a previous position other than -1.
                selectLocationModel = adapter.getDataList().get(position);
                if (adapter.getLastPos() != -1) {
                    // 重置上一个被选中的
                    adapter.getDataList().get(adapter.getLastPos()).setCheck(false);
                    // 改变被选中
                    adapter.getDataList().get(position).setCheck(true);
                    // 通知adapter改变
                    adapter.notifyItemChanged(adapter.getLastPos());
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        });
        // Hooks the keyboard search action that starts keyword mode.
        setEditSearch();
    }

    private void startLocation() {
        // The loading animation stays visible until the first page is shown or a search fails.
        startAnimation();
        locationManager = TencentLocationManager.getInstance(getActivity());
        // Asks for a single fresh fix delivered on the main looper, so onLocationChanged can
        // update views directly.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setAllowGPS(true)
                .setAllowDirection(true)
                .setIndoorLocationMode(true)
                .setInterval(30000)
                .setRequestLevel(3);
        locationManager.requestSingleFreshLocation(request, FgSelectLocation.this, Looper.getMainLooper());
    }

    private void checkPermission() {
        // 判断是否获得定位权限
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_CODE);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startLocation();
            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionDeniedBySystem() {
                // Only a system-level denial opens the app's settings page; a plain denial does
                // nothing, so no location is fetched and no list loads.
                permissionHelper.openAppDetailsActivity();
            }

            @Override
            public void onIndividualPermissionGranted(@NonNull String[] grantedPermission) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding lets PermissionHelper match the request code and invoke the callbacks passed in
    // checkPermission.
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private TencentLocationManager locationManager = null;

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorNo, String s) {
        // Only errorNo 0 is handled; any other code leaves all state and views unchanged.
        if (errorNo == 0) {
            curLatLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            if (TextUtils.isEmpty(tencentLocation.getCity())) {
                if (!TextUtils.isEmpty(tencentLocation.getAddress())) {
                    // Without a city, the text before the first 市 in the address is taken and 市
                    // appended: an address starting "AB市CD区" gives "AB市". If the address has no 市,
                    // the whole address plus 市 is used.
                    city = tencentLocation.getAddress().split("市")[0] + "市";
                } else {
                    city = "";
                }
            } else {
                city = tencentLocation.getCity();
            }
            location = tencentLocation.getName();
            cur_location_tv.setText(city);
            // Nearby mode, so later load-more calls page through nearby places.
            isSearch = false;
            searchNearByPoi(location, curLatLng);
            // 定位成功后移除定位监听
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    private void searchNearByPoi(String location, LatLng latLng) {
        TencentSearch tencentSearch = new TencentSearch(getActivity());
        SearchParam param;
        // With coordinates, places within a 1000 m radius of the fix, without auto-extension;
        // otherwise places inside the named city region. Both use location as the keyword and 20
        // results per page.
        if (latLng != null) {
            SearchParam.Nearby boundary = new SearchParam.Nearby()
                    .r(1000)
                    .point(latLng)
                    .autoExtend(false);
            param = new SearchParam(location, boundary);
            param.pageIndex(pageIndex).pageSize(20);
        } else {
            SearchParam.Region district = new SearchParam.Region()
                    .poi(city)
                    .autoExtend(false);
            param = new SearchParam(location, district);
            param.pageIndex(pageIndex).pageSize(20);
        }
        tencentSearch.search(param, new HttpResponseListener<SearchResultObject>() {

            @Override
            public void onSuccess(int statusCode, SearchResultObject object) {
                if (object != null) {
                    // Page 1 replaces the list and preselects its first row; any later page is
                    // appended.
                    if (pageIndex == 1) {
                        updateSearchPoiList(object, null);
                    } else {
                        addSearchPoiList(object, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // On failure the loading view is hidden and the recycler is told loading ended,
                // keeping its current row count.
                stopAnimation();
                location_recycler.refreshComplete(locationList.size());
            }
        });
    }

    private void searchPoi(String string) {
        TencentSearch tencentSearch = new TencentSearch(getActivity());
        SuggestionParam suggestionParam = new SuggestionParam();
        // Suggestions for the keyword with city as the region and 20 per page; pageIndex follows
        // the same paging as the nearby search.
        suggestionParam.keyword(string).region(city).regionFix(false).pageIndex(pageIndex).pageSize(20);
        tencentSearch.suggestion(suggestionParam, new HttpResponseListener<SuggestionResultObject>() {

            @Override
            public void onSuccess(int statusCode, SuggestionResultObject object) {
                if (object != null) {
                    if (pageIndex == 1) {
                        updateSearchPoiList(null, object);
                    } else {
                        addSearchPoiList(null, object);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                stopAnimation();
                location_recycler.refreshComplete(locationList.size());
            }
        });
    }

    private void startAnimation() {
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void stopAnimation() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
    }

    // 添加搜索位置列表
    private void addSearchPoiList(SearchResultObject searchObject, SuggestionResultObject suggestObject) {
        // Exactly one argument is non-null, depending on which search called. New rows go into
        // locationList and only the new batch goes to the adapter, which already holds earlier
        // pages; an empty page reports 0 to refreshComplete.
        if (searchObject != null) {
            if (searchObject.data.size() > 0) {
                List<ListDTO> tempList = new ArrayList<>();
                for (SearchResultObject.SearchResultData data : searchObject.data) {
                    ListDTO model = new ListDTO(0, data.address, data.latLng.latitude,
                            data.title, 0L, data.latLng.longitude, "", city, false);
                    locationList.add(model);
                    tempList.add(model);
                }
                adapter.addAll(tempList);
                sure_location_tv.setEnabled(true);
                location_recycler.refreshComplete(locationList.size());
            } else {
                location_recycler.refreshComplete(0);
            }
        } else if (suggestObject != null) {
            if (suggestObject.data.size() > 0) {
                List<ListDTO> tempList = new ArrayList<>();
                for (SuggestionResultObject.SuggestionData data : suggestObject.data) {
                    ListDTO model = new ListDTO(0, data.address, data.latLng.latitude,
                            data.title, 0L, data.latLng.longitude, "", city, false);
                    locationList.add(model);
                    tempList.add(model);
                }
                adapter.addAll(tempList);
                sure_location_tv.setEnabled(true);
                location_recycler.refreshComplete(locationList.size());
            } else {
                location_recycler.refreshComplete(0);
            }
        }
    }

    // 更新搜索位置列表
    private void updateSearchPoiList(SearchResultObject searchObject, SuggestionResultObject suggestObject) {
        // Cleared first, so the list and any earlier selection marks are rebuilt from this page
        // alone.
        locationList.clear();
        if (searchObject != null) {
            if (searchObject.data == null) return;
            if (searchObject.data.size() > 0) {
                layPrompt.setVisibility(View.GONE);
                for (SearchResultObject.SearchResultData data : searchObject.data) {
                    // Only the row at index 0 is checked, and it becomes the selection, so
                    // confirming works without a tap; with three results the first is checked and
                    // the other two are not.
                    boolean isCheck = (searchObject.data.indexOf(data) == 0);
                    ListDTO model = new ListDTO(0, data.address, data.latLng.latitude,
                            data.title, 0L, data.latLng.longitude, "", city, isCheck);
                    if (isCheck) selectLocationModel = model;
                    locationList.add(model);
                }
                adapter.setDataList(locationList);
                sure_location_tv.setEnabled(true);
            } else {
                // An empty first page shows the prompt layout instead of rows.
                showNoData();
            }
        } else if (suggestObject != null) {
            if (suggestObject.data.size() > 0) {
                layPrompt.setVisibility(View.GONE);
                for (SuggestionResultObject.SuggestionData data : suggestObject.data) {
                    boolean isCheck = (suggestObject.data.indexOf(data) == 0);
                    ListDTO model = new ListDTO(0, data.address, data.latLng.latitude,
                            data.title, 0L, data.latLng.longitude, "", city, isCheck);
                    if (isCheck) selectLocationModel = model;
                    locationList.add(model);
                }
                adapter.setDataList(locationList);
                sure_location_tv.setEnabled(true);
            } else {
                showNoData();
            }
        }
        // Stops the loading view for page 1 of either search once the rows are in place.
        stopAnimation();
    }

    private void showNoData() {
        layPrompt.setVisibility(View.VISIBLE);
    }

    private void setEditSearch() {
        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME search action triggers a search: it resets paging to page 1, switches
            // to keyword mode and runs the suggestion search on the text after StringUtil's
            // replaceSpace. Returning false lets the editor's default handling continue.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                startAnimation();
                isSearch = true;
                pageIndex = 1;
                searchContent = StringUtil.Companion.replaceSpace(search_edit.getText().toString());
                searchPoi(searchContent);
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_location_tv:
                // Choosing no location publishes null coordinates and -1L in the fifth field,
                // unlike the 0L of result rows.
                selectLocationModel = new ListDTO(0, "", null, "", -1L, null, "", "", false);
                locationModelLiveData.setValue(selectLocationModel);
                dismissAllowingStateLoss();
                break;
            case R.id.sure_location_tv:
                // Publishes the current selection: the tapped row, the preselected first result,
                // or the initial placeholder.
                locationModelLiveData.setValue(selectLocationModel);
                dismissAllowingStateLoss();
                break;
            case R.id.search_location_del:
                // Clearing the text fires afterTextChanged with empty text, which reloads the
                // nearby list from page 1.
                search_edit.setText("");
                break;
            case R.id.cur_location_tv:
                // Ignored until a location fix has set curLatLng.
                if (curLatLng == null) break;
                // The city name is used as both title and address of the current-location entry,
                // with the fix's coordinates.
                selectLocationModel = new ListDTO(0, city, curLatLng.latitude, city,
                        0L, curLatLng.longitude, "", city, true);
                locationModelLiveData.setValue(selectLocationModel);
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name, so the two calls pair up.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());

        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the location listener in case the view goes away before a fix arrives.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, from erasing or the delete button, returns to nearby mode from page 1.
        // Non-empty text only shows the delete button, and searching waits for the keyboard
        // action.
        if (TextUtils.isEmpty(s)) {
            search_location_del.setVisibility(View.GONE);
            startAnimation();
            isSearch = false;
            pageIndex = 1;
            searchNearByPoi(location, curLatLng);
        } else {
            search_location_del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Uses search_edit's window token, so the keyboard is hidden for the window holding the
        // search field; this needs the fragment attached to its activity.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
    }
}
