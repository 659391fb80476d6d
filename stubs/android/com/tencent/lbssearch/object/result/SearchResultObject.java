// Stand-in for the Tencent place-search SDK's SearchResultObject: one page of places found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data = new ArrayList<>();

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public LatLng latLng;
    }
}
