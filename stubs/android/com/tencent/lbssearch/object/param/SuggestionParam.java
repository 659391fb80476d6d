// Stand-in for the Tencent place-search SDK's SuggestionParam: a keyword search, biased to (or, with
// regionFix, limited to) a city, one page at a time.
package com.tencent.lbssearch.object.param;

public class SuggestionParam {
    String keyword;
    String region;
    boolean regionFix;
    int pageIndex = 1;
    int pageSize = 10;

    public SuggestionParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionParam region(String region) {
        this.region = region;
        return this;
    }

    public SuggestionParam regionFix(boolean regionFix) {
        this.regionFix = regionFix;
        return this;
    }

    public SuggestionParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SuggestionParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** The query string of the backend's place suggestion endpoint. */
    public String toQuery() {
        return "keyword=" + ParamUtil.enc(keyword) + "&region=" + ParamUtil.enc(region)
                + "&regionFix=" + regionFix + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
    }
}
