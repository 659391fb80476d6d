/*
 * Holds one media item, either an image list or a video, with integer geometry and flags, and lets
 * it travel between components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in step: each field is written and read in one fixed sequence, so adding, removing or reordering
 * a field in only one of them shifts every later value. The rest is plain getters and setters that
 * store and hand out references as they are.
 */
package com.privetor.yidian.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MediaInfoModel implements Parcelable {
    private String mediaId;
    private String videoSnapshot;//视频快照
    private String videoUri;//视频地址
    private String videoId;//视频id
    private int left;
    private int top;
    private int width;
    private int height;

    private int drawWidth;//图片实际宽度
    private int drawHeight;//图片实际高度

    private int showAnimation;

    private int isClose;

    //文件类型 1图片 2视频
    private int mediaType = 1;
    private List<String> imageUriList;//可以是多张

    /**
     * No-arg constructor for building an item through the setters; mediaType still starts at 1.
     */
    public MediaInfoModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the id, the eight ints, the list, the three
     * video strings, then mediaType; any mismatch shifts every field after it.
     */
    protected MediaInfoModel(Parcel in) {
        mediaId = in.readString();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        drawWidth = in.readInt();
        drawHeight = in.readInt();
        showAnimation = in.readInt();
        isClose = in.readInt();
        // createStringArrayList gives null back when a null list was written, so a missing list
        // survives the round trip as null rather than as an empty list.
        imageUriList = in.createStringArrayList();
        videoSnapshot = in.readString();
        videoUri = in.readString();
        videoId = in.readString();
        mediaType = in.readInt();
    }

    /**
     * Required by the Parcelable contract; Android calls it to rebuild single instances and arrays
     * on the receiving side.
     */
    public static final Creator<MediaInfoModel> CREATOR = new Creator<MediaInfoModel>() {
        @Override
        public MediaInfoModel createFromParcel(Parcel in) {
            return new MediaInfoModel(in);
        }

        @Override
        public MediaInfoModel[] newArray(int size) {
            return new MediaInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(drawWidth);
        dest.writeInt(drawHeight);
        dest.writeInt(showAnimation);
        dest.writeInt(isClose);
        dest.writeStringList(imageUriList);
        dest.writeString(videoSnapshot);
        dest.writeString(videoUri);
        dest.writeString(videoId);
        dest.writeInt(mediaType);
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }


    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(int showAnimation) {
        this.showAnimation = showAnimation;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also show up in this model.
     */
    public List<String> getImageUriList() {
        return imageUriList;
    }

    public void setImageUriList(List<String> imageUriList) {
        this.imageUriList = imageUriList;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public int getDrawHeight() {
        return drawHeight;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public String getVideoSnapshot() {
        return videoSnapshot;
    }

    public void setVideoSnapshot(String videoSnapshot) {
        this.videoSnapshot = videoSnapshot;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
