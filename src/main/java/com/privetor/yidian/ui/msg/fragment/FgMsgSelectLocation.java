/*
 * Lets the user pick a place from a Tencent place search and hands the choice back through a
 * static live data holder. The coordinate, city and keyword come from the arguments set by the
 * factory method, and initData runs the first search with them. Each successful reply rebuilds the
 * shared result list, checks its first entry and makes that entry the current selection. A row tap
 * replaces the selection; the confirm and "no location" buttons publish it to observers. Typing
 * only toggles the clear button: a new search runs on the keyboard's search action, and emptying
 * the box reruns the first search.
 */
package com.privetor.yidian.ui.msg.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.privetor.yidian.R;
import com.privetor.yidian.adapter.DynLocationAdapter;
import com.privetor.yidian.base.BaseBindingViewHolder;
import com.privetor.yidian.base.BaseFragment;
import com.privetor.yidian.listener.OnItemClickListener;
import com.privetor.yidian.model.bean.ListDTO;
import com.privetor.yidian.model.livedata.CleanLiveData;
import com.privetor.yidian.util.StringUtil;
import com.master.permissionhelper.PermissionHelper;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FgMsgSelectLocation extends BaseFragment implements View.OnClickListener, TextWatcher {

    private RecyclerView location_recycler;
    private TextView sure_location_tv;
    private TextView no_location_tv;
    private EditText search_edit;
    private ImageView search_location_del;
    private RelativeLayout layPrompt;
    private TextView title_tv;
    private LottieAnimationView loadingView;

    private DynLocationAdapter adapter;

    /**
     * One list instance is reused for every search; it is cleared and refilled in the success
     * callback and then passed to the adapter again.
     */
    private ArrayList<ListDTO> locationList = new ArrayList<>();

    //当前的经纬度，外界传入
    private LatLng curLatLng;

    //所在城市
    private String city = "";

    /**
     * Keyword for the first search, reused whenever the search box is emptied.
     */
    private String location = "";

    private PermissionHelper permissionHelper = null;
    /**
     * Passed to PermissionHelper so that onRequestPermissionsResult can route the matching result
     * back to it.
     */
    private final int MY_PERMISSION_REQUEST_CODE = 10001;

    //最后选择的位置
    private ListDTO selectLocationModel = new ListDTO(0, "", 0.0, "", 0L, 0.0, "", "", false);

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_select_location;
    }

    /**
     * The bundle keys must match the ones read in initData, otherwise those reads return null.
     */
    public static FgMsgSelectLocation newInstance(LatLng latLng, String city, String location) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("latLng", latLng);
        bundle.putString("city", city);
        bundle.putString("location", location);
        FgMsgSelectLocation fragment = new FgMsgSelectLocation();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static, so one holder is shared by every instance and outlives each fragment; observers get
     * a ListDTO whenever a confirm or "no location" click sets it.
     */
    public static CleanLiveData<ListDTO> locationModelLiveData = new CleanLiveData<>();

    @Override
    public void initView(View view) {
        location_recycler = view.findViewById(R.id.location_recycler);
        sure_location_tv = view.findViewById(R.id.sure_location_tv);
        no_location_tv = view.findViewById(R.id.no_location_tv);
        search_edit = view.findViewById(R.id.search_edit);
        search_location_del = view.findViewById(R.id.search_location_del);
        layPrompt = view.findViewById(com.hyphenate.easeui.R.id.layPrompt);
        loadingView = view.findViewById(R.id.animation_view);
        title_tv = view.findViewById(R.id.title_tv);
        // The title and the confirm button stay hidden until a search returns at least one result.
        title_tv.setVisibility(View.GONE);
        sure_location_tv.setVisibility(View.GONE);
        initRecycler();
        checkPermission();
    }

    @Override
    public void initData() {
        // getArguments() is only non-null when the fragment was built through newInstance.
        curLatLng = getArguments().getParcelable("latLng");
        city = getArguments().getString("city");
        location = getArguments().getString("location");
        searchPoi(location, curLatLng);

        // Listeners are attached after the first search has been started.
        sure_location_tv.setOnClickListener(this);
        no_location_tv.setOnClickListener(this);
        search_location_del.setOnClickListener(this);
        search_edit.addTextChangedListener(this);
    }

    private void initRecycler() {
        adapter = new DynLocationAdapter(getActivity());
        location_recycler.setHasFixedSize(true);
        // With no item animator, the two notifyItemChanged calls in the click handler redraw their
        // rows without a change animation.
        location_recycler.setItemAnimator(null);
        location_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        location_recycler.setAdapter(adapter);
        //位置选择
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseBindingViewHolder holder, View view, int position) {
                hideKeyboard();
                // The tapped row always becomes the selection, but the check marks are swapped
                // only when the adapter reports a last position other than -1.
                selectLocationModel = adapter.getDataList().get(position);
                if (adapter.getLastPos() != -1) {
                    adapter.getDataList().get(adapter.getLastPos()).setCheck(false);
                    adapter.getDataList().get(position).setCheck(true);
                    adapter.notifyItemChanged(adapter.getLastPos());
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        });
        // Wires the keyboard search action here, once the recycler is set up.
        setEditSearch();
    }

    private void startLocation() {
        // Only shows the loading animation; no location request is made here.
        startAnimation();
    }

    private void checkPermission() {
        // Asks for both coarse and fine location under the request code above.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSION_REQUEST_CODE);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startLocation();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionDeniedBySystem() {
                // The helper opens the app's system settings screen.
                permissionHelper.openAppDetailsActivity();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, the helper would never invoke the callbacks registered in
        // checkPermission.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 根据关键字搜索附近地址
     */
    private void searchPoi(String keyWord, LatLng latLng) {
        //构建TencentSearch类
        TencentSearch tencentSearch = new TencentSearch(getActivity());
        SearchParam searchParam;
        // With a coordinate, the search is a circle of radius 1000 around it with auto-extend off;
        // with null (the keyboard search path), it is limited to the city name held in city.
        if (latLng != null) {
            SearchParam.Nearby nearby = new SearchParam.Nearby().r(1000).point(latLng).autoExtend(false);
            searchParam = new SearchParam(keyWord, nearby);
        } else {
            SearchParam.Region region = new SearchParam.Region().poi(city).autoExtend(false);
            searchParam = new SearchParam(keyWord, region);
        }
        tencentSearch.search(searchParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                // A null reply or null data stops the loading view and returns, leaving the
                // previous list as it was.
                if (baseObject == null) {
                    stopAnimation();
                    return;
                }
                SearchResultObject searchResultObject = (SearchResultObject) baseObject;
                if (searchResultObject.data == null) {
                    stopAnimation();
                    return;
                }
                // The old results are dropped only after a reply with non-null data has arrived.
                locationList.clear();
                //获取poi检索结果
                if (searchResultObject.data.size() > 0) {
                    layPrompt.setVisibility(View.GONE);
                    for (SearchResultObject.SearchResultData item : searchResultObject.data) {
                        // Only index 0 is checked: for three results the first gets isCheck true
                        // and becomes selectLocationModel, the other two stay unchecked.
                        boolean isCheck = searchResultObject.data.indexOf(item) == 0;
                        // Only address, title, latitude, longitude and city come from the result;
                        // the other fields are fixed placeholders.
                        ListDTO model = new ListDTO(0, item.address, item.latLng.latitude, item.title, 0L, item.latLng.longitude, "", city, isCheck);
                        if (isCheck) selectLocationModel = model;
                        locationList.add(model);
                    }
                    adapter.setDataList(locationList);
                    sure_location_tv.setEnabled(true);
                    sure_location_tv.setVisibility(View.VISIBLE);
                    // The reply can arrive after the fragment is detached, and getResources()
                    // throws in that state, so the colour is set only while it is added.
                    if (isAdded())
                        sure_location_tv.setTextColor(getResources().getColor(R.color.color_FDDB50));
                } else {
                    // An empty result clears the adapter and disables the confirm button without
                    // changing its visibility, then shows the prompt layout.
                    adapter.setDataList(locationList);
                    sure_location_tv.setEnabled(false);
                    showNoData();
                }
                stopAnimation();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // On failure the previous list and selection remain as they were.
                stopAnimation();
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

    private void showNoData() {
        layPrompt.setVisibility(View.VISIBLE);
    }

    private void setEditSearch() {
        // Searches only on the IME search action, by keyword within the city, with spaces
        // processed by StringUtil.replaceSpace. Returning false lets the editor's default action
        // handling run too.
        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                hideKeyboard();
                startAnimation();
                //根据关键字搜索
                searchPoi(StringUtil.Companion.replaceSpace(search_edit.getText().toString()), null);
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_location_tv: {
                // Publishes whatever was last selected: the first search result, a tapped row, or
                // the empty default.
                locationModelLiveData.setValue(selectLocationModel);
                break;
            }
            case R.id.no_location_tv: {
                // Marker for "no location": null latitude and longitude and -1L in the long field,
                // so observers can tell it from a real place.
                selectLocationModel = new ListDTO(0, "", null, "", -1L, null, "", "", false);
                locationModelLiveData.setValue(selectLocationModel);
                break;
            }
            case R.id.search_location_del: {
                // Emptying the text fires afterTextChanged, which hides this button and restores
                // the first search.
                search_edit.setText("");
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name, paired across onResume
        // and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        hideKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty box brings back the list for the passed-in keyword and coordinate; a non-empty
        // box only shows the clear button.
        if (TextUtils.isEmpty(editable)) {
            search_location_del.setVisibility(View.GONE);
            startAnimation();
            searchPoi(location, curLatLng);
        } else {
            search_location_del.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
    }
}
