// Stand-in for the Tencent place-search SDK's SearchParam: places matching a keyword within a boundary,
// either a radius around a point (Nearby) or a city (Region), one page at a time.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {

    /** Where a search looks. */
    public interface Boundary {
        String toQuery();
    }

    public static class Nearby implements Boundary {
        LatLng point;
        int r = 1000;
        boolean autoExtend = true;

        public Nearby point(LatLng point) {
            this.point = point;
            return this;
        }

        public Nearby r(int radius) {
            this.r = radius;
            return this;
        }

        public Nearby autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        @Override
        public String toQuery() {
            return (point == null ? "" : "lat=" + point.latitude + "&lng=" + point.longitude + "&")
                    + "radius=" + r + "&autoExtend=" + autoExtend;
        }
    }

    public static class Region implements Boundary {
        String city;
        boolean autoExtend = true;

        public Region() {
        }

        public Region(String city) {
            this.city = city;
        }

        public Region poi(String city) {
            this.city = city;
            return this;
        }

        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        @Override
        public String toQuery() {
            return "city=" + ParamUtil.enc(city) + "&autoExtend=" + autoExtend;
        }
    }

    String keyword;
    Boundary boundary;
    int pageIndex = 1;
    int pageSize = 10;

    public SearchParam() {
    }

    public SearchParam(String keyword, Boundary boundary) {
        this.keyword = keyword;
        this.boundary = boundary;
    }

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Boundary boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** The query string of the backend's place search endpoint. */
    public String toQuery() {
        return "keyword=" + ParamUtil.enc(keyword) + (boundary == null ? "" : "&" + boundary.toQuery())
                + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
    }
}
