// Stand-in for BigImageViewPager's (cc.shinichi.library; the app's modified copy) BigImageInfo: one image
// of a preview, by its thumbnail and original URLs (or local paths).
package cc.shinichi.library.bean;

import java.io.Serializable;

public class BigImageInfo implements Serializable {
    private String thumbnailUrl;
    private String originUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
