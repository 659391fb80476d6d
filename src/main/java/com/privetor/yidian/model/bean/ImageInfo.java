package com.privetor.yidian.model.bean;

import java.io.Serializable;

/**
 * One picture of a nine-grid: thumbnail and big image URLs, the picture's own size, the on-screen
 * frame of its view, and for media lists its type (2 image, 3 video) and source id.
 */
public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public Integer imageWidth; // null until the size is known (SingleViewHolder falls back to a 16:9 box)
    public int imageHeight;
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;
    public int type;
    public String sourceId;

}
