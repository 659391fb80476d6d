/*
 * Feeds a PhotoContentsLayout with a post's images and opens a full-screen preview when one is
 * tapped. updateData and addMore keep two parallel lists: dataList holds the ImageInfo used for
 * thumbnails, and mediaList holds the preview entries, so index i matches in both. A single image
 * is bound into a SingleViewHolder that gets that image and the side paddings. More than one image
 * uses NineViewHolder cells. A long press in the preview opens a bottom sheet whose save action
 * downloads the file and passes it to the photo album update.
 */
package com.privetor.yidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.BigImageInfo;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.R;
import com.privetor.yidian.adapter.holder.NineViewHolder;
import com.privetor.yidian.adapter.holder.SingleViewHolder;
import com.privetor.yidian.listener.FileDownManagerListener;
import com.privetor.yidian.manager.FileDownloadManager;
import com.privetor.yidian.model.bean.ImageInfo;
import com.privetor.yidian.util.AlertUtil;
import com.privetor.yidian.util.BitmapUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.privetor.yidian.widget.PhotoContentsLayout;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InnerContainerAdapter extends PhotoContentsLayout.Adapter {

    private List<ImageInfo> dataList = new ArrayList<>();
    private Context mContext;
    private PhotoContentsLayout layout;
    private int paddingLeft, paddingRight;
    private List<BigImageInfo> mediaList = new ArrayList<>();


    public InnerContainerAdapter(Context context, PhotoContentsLayout layout, int paddingLeft, int paddingRight) {
        super();
        mContext = context;
        this.layout = layout;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    /**
     * Replaces both lists, and data must be non-null. The origin URL is everything before the
     * first _watermark in bigImageUrl, so a/b_watermark_x gives a/b. A URL without the marker is
     * kept whole.
     */
    public void updateData(List<ImageInfo> data) {
        dataList.clear();
        mediaList.clear();
        dataList.addAll(data);
        for (ImageInfo info : data) {
            BigImageInfo bigImageInfo = new BigImageInfo();
            bigImageInfo.setThumbnailUrl(info.thumbnailUrl);
            bigImageInfo.setOriginUrl(info.bigImageUrl.split("_watermark")[0]);
            mediaList.add(bigImageInfo);
        }
        notifyDataSetChanged();
    }

    public void addMore(List<ImageInfo> data) {
        // Appends to both lists in the same order so their indices stay aligned, then redraws
        // everything.
        dataList.addAll(data);
        for (ImageInfo info : data) {
            BigImageInfo bigImageInfo = new BigImageInfo();
            bigImageInfo.setThumbnailUrl(info.thumbnailUrl);
            bigImageInfo.setOriginUrl(info.bigImageUrl.split("_watermark")[0]);
            mediaList.add(bigImageInfo);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public PhotoContentsLayout.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from the item count at creation time. Exactly one image uses the
        // single layout, built from dataList.get(0) and the paddings; any other count uses the
        // nine-cell layout.
        return getItemCount() == 1 ?
                new SingleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_single_img, parent, false), dataList.get(0), paddingLeft, paddingRight)
                : new NineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nine_img, parent, false));

    }

    @Override
    public void onBindViewHolder(PhotoContentsLayout.ViewHolder holder, int position) {
        TextView type_tv = null;
        ImageView iv = null;
        // Holders of any other type leave iv null and are not bound.
        if (holder instanceof SingleViewHolder) {
            SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            iv = singleViewHolder.iv;
            type_tv = singleViewHolder.type_tv;
        } else if (holder instanceof NineViewHolder) {
            NineViewHolder nineHolder = (NineViewHolder) holder;
            iv = nineHolder.iv;
            type_tv = nineHolder.type_tv;
        }
        if (iv == null) return;

        if (dataList.get(position).type == 0) {
            type_tv.setText("长图");
            type_tv.setVisibility(View.INVISIBLE);
        } else {
            type_tv.setVisibility(View.INVISIBLE);
        }

        // Images whose imageHeight is at least 16384 load the thumbnail URL cut before the first
        // _single. Smaller ones use thumbnailUrl as is.
        String url = dataList.get(position).imageHeight >= 16384 ? dataList.get(position).thumbnailUrl.split("_single")[0]
                : dataList.get(position).thumbnailUrl;

        // Loads through the application context with the shared image options. A tap opens the
        // preview at this position.
        Glide.with(PriveTorApplication.Companion.getApplication()).load(url).apply(GlideUtils.Companion.getImageRequestOptions(4)).into(iv);
        iv.setOnClickListener(v -> loadBigImage(position, v));
    }

    /**
     * Reassigned on every showBottomDialog call, so these fields hold only the latest sheet.
     */
    private BottomSheetDialog sheetDialog = null;
    private TextView tvSave = null;

    /**
     * Receives the preview's origin URL with _watermark appended back, and offers to save that
     * file.
     */
    private void showBottomDialog(Activity context, String fileUrl) {

        // A destroyed Activity cannot host the dialog, so no sheet is shown.
        if (context.isDestroyed()) return;
        sheetDialog = new BottomSheetDialog(context, R.style.animation_bottom);
        View dialogView = View.inflate(context, R.layout.dialog_bottom_save, null);
        sheetDialog.setContentView(dialogView);
        tvSave = dialogView.findViewById(R.id.tv_save);
        TextView tv_cancel_save = dialogView.findViewById(R.id.tv_cancel_save);
        tv_cancel_save.setOnClickListener(v -> sheetDialog.dismiss());
        // The sheet is dismissed before saving starts. An empty URL only shows the failure toast.
        tvSave.setOnClickListener(v -> {
            sheetDialog.dismiss();
            if (!TextUtils.isEmpty(fileUrl)) {
                saveMediaFile(context, fileUrl);
            } else {
                AlertUtil.showToast("保存失败");
            }
        });
        sheetDialog.show();
    }

    private void saveMediaFile(Context context, String fileUrl) {
        // On success, shows a toast and passes the downloaded path to BitmapUtil.updatePhotoAlbum.
        // On failure, only a toast is shown.
        new FileDownloadManager(context, fileUrl).setListener(new FileDownManagerListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(String filepath) {
                AlertUtil.showToast("已保存");
                BitmapUtil.updatePhotoAlbum(context, new File(filepath));
            }

            @Override
            public void onFailed(Throwable throwable) {
                AlertUtil.showToast("保存失败");
            }
        }).download();
    }

    // 加载大图
    private void loadBigImage(int position, View v) {
        // The preview opens mediaList at the tapped index, which matches dataList as it was built
        // in updateData and addMore.
        ImagePreview.getInstance()
                .setContext(mContext)
                .setIndex(position)
                .setImageInfoList(mediaList)
                .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                .setZoomTransitionDuration(250) //设置放大缩小动画时长
                .setShowErrorToast(false)//设置加载失败的错误提示
                .setEnableClickClose(true) //点击关闭
                .setEnableDragClose(true)//下拉拖拽关闭
                .setEnableUpDragClose(true)//上拉拖拽关闭
                .setShowCloseButton(true)//是否显示关闭按钮
                .setCloseIconResId(R.mipmap.ic_back_white) //关闭按钮图片资源ID
                .setShowDownButton(false)//是否显示下载按钮
                .setShowIndicator(true)//是否显示指示器
                .setIndicatorShapeResId(0)
                .setErrorPlaceHolder(R.drawable.draw_default_img_bg)//设置加载失败占位图ID
                .setBigImageLongClickListener((context, view, previewPosition) -> {
                    // 长按 监听
                    showBottomDialog((Activity) context, mediaList.get(previewPosition).getOriginUrl() + "_watermark");
                    return false;
                })
                .start();
    }
}
