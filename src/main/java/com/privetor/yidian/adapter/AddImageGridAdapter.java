/*
 * Shows a grid of picked LocalMedia thumbnails, optionally followed by one camera tile at the
 * index equal to the image count. Callers hand over the list with bindData and switch the tile
 * with setShowCamera. getItemCount and getItemViewType both read that flag, so it decides whether
 * the tile exists and where it sits. Binding a picture wires its delete, tap and long-press
 * handlers, which report back through the OnSelectPhotoListener, and records its ImageView in
 * imageViewList by position. Deleting edits the bound list directly, recomputes the camera flag
 * and announces the row changes itself.
 */
package com.privetor.yidian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.listener.OnSelectPhotoListener;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态添加图片适配器
 */
public class AddImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the trailing camera tile; TYPE_PICTURE marks every thumbnail row.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    private Context        context;
    /**
     * Held by reference once bindData runs, so deletes made here also change the caller's list.
     */
    private ArrayList<LocalMedia> data          = new ArrayList<>();
    /**
     * A separate copy built in bindSelectData; isSelected searches it.
     */
    private List<LocalMedia>      selectData    = new ArrayList<>();
    /**
     * Indexed like data, so entry i is the ImageView of image i; slots not yet bound hold null.
     */
    public  List<ImageView>       imageViewList = new ArrayList<>();
    /**
     * When true the item count is one more than the image count and the last index is the camera
     * tile.
     */
    private boolean showCamera;

    /**
     * Only onTakePhoto checks it for null; delete, tap and long press call it directly, so it must
     * be set before those rows can be touched.
     */
    private OnSelectPhotoListener imageSelectChangedListener;

    public void setShowCamera(boolean show) {
        showCamera = show;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public AddImageGridAdapter(Context context) {
        this.context = context;
    }

    public void bindData(List<LocalMedia> data) {
        // The list must be an ArrayList or the cast throws; null is turned into a fresh empty
        // list. The reference is kept, not copied.
        this.data = data == null ? new ArrayList<>() : (ArrayList<LocalMedia>) data;
        notifyDataSetChanged();
    }

    /**
     * 绑定选择的图片
     */
    public void bindSelectData(List<LocalMedia> medias) {
        // Copies the entries so later changes to medias leave the selection alone; medias must not
        // be null.
        List<LocalMedia> selectData = new ArrayList<>();
        int n = medias.size();
        for (int i = 0; i < n; i++) {
            selectData.add(medias.get(i));
        }
        this.selectData = selectData;
    }

    /**
     * 获取已选择的Media
     */
    public List<LocalMedia> getSelectedData() {
        return this.selectData == null ? new ArrayList<>() : this.selectData;
    }

    public int getSelectedSize() {
        return this.selectData == null ? 0 : this.selectData.size();
    }

    public List<LocalMedia> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public boolean isDataEmpty() {
        return data == null || data.size() == 0;
    }

    public void clear() {
        if (getSize() > 0) {
            data.clear();
        }
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null only when the list is empty; otherwise position must be a valid image index.
     */
    public LocalMedia getItem(int position) {
        return getSize() > 0 ? data.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            // With the tile shown, the index equal to the image count is the tile: 3 images give 4
            // items and index 3 is the camera.
            return position == getSize() ? TYPE_CAMERA : TYPE_PICTURE;
        }
        return TYPE_PICTURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_CAMERA) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_picture_item_camera, parent, false);
            viewHolder = new CameraViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_add_dyn_image, parent, false);
            viewHolder = new ViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            ((CameraViewHolder) holder).headerView.setOnClickListener(v -> {
                if (imageSelectChangedListener != null) {
                    imageSelectChangedListener.onTakePhoto();
                }
            });
        } else {
            ViewHolder contentHolder = (ViewHolder) holder;
            LocalMedia media = data.get(position);
            // Stores the holder's current adapter position on the media object.
            media.position = contentHolder.getAdapterPosition();
            String path = media.getRealPath();
            String pictureType = media.getMimeType();
            // Video and audio items show the play badge; the badge is hidden otherwise because
            // holders are reused.
            if (PictureMimeType.isHasVideo(pictureType) || PictureMimeType.isHasAudio(pictureType)) {
                contentHolder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                contentHolder.ivPlay.setVisibility(View.GONE);
            }
            Glide.with(context).load(path).apply(GlideUtils.Companion.getImageRequestOptions(4)).into(contentHolder.ivImg);
            // Kept at the item's position and trimmed to the image count, so indexes match the images.
            while (imageViewList.size() > getSize()) {
                imageViewList.remove(imageViewList.size() - 1);
            }
            while (imageViewList.size() <= position) {
                imageViewList.add(null);
            }
            imageViewList.set(position, contentHolder.ivImg);
            contentHolder.ivDel.setOnClickListener(view -> {
                // Removes by object, so this row's own media goes even if indexes have shifted.
                data.remove(media);
                int itemViewPosition = contentHolder.getAdapterPosition();
                // Saved so the camera tile can be added or dropped below if the flag flips.
                boolean hadCamera = showCamera;
                // With 1 to 8 images left the tile shows, unless the only one left is a video; at
                // 9 or more the flag stays as it was. Example: deleting the image from [image,
                // video] leaves one video, so the tile is hidden.
                if (data.size() < 9 && data.size() > 0) {
                    if (data.size() == 1) {
                        showCamera = !PictureMimeType.isHasVideo(data.get(0).getMimeType());
                    } else {
                        showCamera = true;
                    }
                } else if (data.size() == 0) {
                    showCamera = true;
                }
                // position is the index captured when this row was bound.
                imageViewList.remove(position);
                notifyItemRemoved(position);
                // The camera tile, after the last picture, comes or goes with the rule above.
                if (showCamera != hadCamera) {
                    // After the removal the tile's index is data.size(): with 8 images left it is
                    // inserted at 8.
                    if (showCamera) notifyItemInserted(data.size()); else notifyItemRemoved(data.size());
                }
                // Rebinds from the removed row onward so later rows pick up their new positions
                // and fresh handlers.
                notifyItemRangeChanged(itemViewPosition, data.size());
                // Passes the updated list and the removed index.
                imageSelectChangedListener.onChange(data, position);
            });
            contentHolder.layout.setOnClickListener(v -> {
                String realPath = media.getRealPath();
                // If a non-empty path points at a missing file, a toast chosen for the mime type
                // is shown and the tap stops here; an empty path skips the check and the tap is
                // still forwarded.
                if (!TextUtils.isEmpty(realPath)) {
                    if (!new File(realPath).exists()) {
                        ToastUtils.s(context, PictureMimeType.s(context, pictureType));
                        return;
                    }
                }
                // Uses the layout position at tap time, not the index captured at bind time.
                imageSelectChangedListener.onPictureClick(media, contentHolder.getLayoutPosition(), contentHolder.ivImg);
            });
            contentHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String realPath = media.getRealPath();
                    if (!TextUtils.isEmpty(realPath)) {
                        if (!new File(realPath).exists()) {
                            ToastUtils.s(context, PictureMimeType.s(context, pictureType));
                            return false;
                        }
                    }
                    imageSelectChangedListener.onPictureLongClick(contentHolder, media, position, v);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return showCamera ? data.size() + 1 : data.size();
    }

    /**
     * Matches on equal path or equal id; entries that are null or have an empty path are skipped.
     * image must not be null.
     */
    public boolean isSelected(LocalMedia image) {
        int size = selectData.size();
        for (int i = 0; i < size; i++) {
            LocalMedia media = selectData.get(i);
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                continue;
            }
            if (media.getPath().equals(image.getPath()) || media.getId() == image.getId()) {
                return true;
            }
        }
        return false;
    }

    public void setOnPhotoSelectChangedListener(OnSelectPhotoListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView          ivPlay;
        ImageView          ivImg;
        ImageView          ivDel;
        ConstraintLayout   layout;

        public ViewHolder(View view) {
            super(view);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivImg = view.findViewById(R.id.ivImg);
            ivDel = view.findViewById(R.id.ivDel);
            // The container id comes from the com.hyphenate.easeui R class rather than the app's
            // own.
            layout = view.findViewById(com.hyphenate.easeui.R.id.layout);
        }
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        TextView tvCamera;
        View     headerView;

        public CameraViewHolder(View headerView) {
            super(headerView);
            this.headerView = headerView;
            tvCamera = headerView.findViewById(R.id.tvCamera);
        }
    }
}
