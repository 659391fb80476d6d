/*
 * Sizes the single image cell of a PhotoContentsLayout from the image's aspect ratio. The
 * constructor computes gridWidth and gridHeight once from the ImageInfo and the spacings, then
 * writes them into the image view's layout params.
 */
package com.privetor.yidian.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.yidian.R;
import com.privetor.yidian.model.bean.ImageInfo;
import com.privetor.yidian.util.SystemUtil;
import com.privetor.yidian.widget.PhotoContentsLayout;

public class SingleViewHolder extends PhotoContentsLayout.ViewHolder {

    public ImageView iv;
    public TextView type_tv;
    public FrameLayout layout;

    public int gridWidth;
    public int gridHeight;

    public SingleViewHolder(View itemView, ImageInfo imgInfo, int leftIntervalSpace, int rightIntervalSpace) {
        super(itemView);
        iv = findViewById(R.id.dyn_iv);
        type_tv = findViewById(R.id.type_tv);
        layout = findViewById(com.hyphenate.easeui.R.id.dyn_layout);
        setWidthHeight(imgInfo, leftIntervalSpace, rightIntervalSpace);
        // The cast requires the image view's parent to be a FrameLayout; otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.width = gridWidth;
        layoutParams.height = gridHeight;
        iv.setLayoutParams(layoutParams);
    }

    private void setWidthHeight(ImageInfo imgInfo, int leftIntervalSpace, int rightIntervalSpace) {
        int maxWidth = SystemUtil.Companion.getRealScreenWidth() - leftIntervalSpace - rightIntervalSpace;
        // The default box spans the screen width minus both spacings, at 16:9. A 1080 screen with
        // 30 spacing on each side gives 1020 by 573.
        int maxHeight = (int) (maxWidth / 1.7777778F);

        // 设置默认宽高
        if(imgInfo.imageWidth == null || imgInfo.imageWidth == 0) {
            gridWidth = maxWidth;
            gridHeight = maxHeight;
            return;
        }

        // 实际的宽高比例
        double ratio = imgInfo.imageWidth / (imgInfo.imageHeight * 1.0);
        double inverseRatio = imgInfo.imageHeight / (imgInfo.imageWidth * 1.0);
        // 宫格的宽高比例
        double gridRatio = maxWidth / (maxHeight * 1.0);
        double gridInverseRatio = maxHeight / (maxWidth * 1.0);

        // Images at least as wide as 16:9 fill the box, and those at most 9:16 get the box turned
        // upright, 573 by 1020. An image height of zero makes the ratio infinite, so it lands in
        // the first branch.
        if(ratio >= gridRatio) {
            gridWidth = maxWidth;
            gridHeight = maxHeight;

        } else if(ratio <= gridInverseRatio) {
            gridWidth = maxHeight;
            gridHeight = maxWidth;

        } else {
            // Between those limits, one side stays at maxWidth and the other follows the ratio:
            // 1200 by 1000 gives 1020 by 850, and 800 by 1000 gives 816 by 1020.
            if(ratio > 1 && ratio < gridRatio) {
                gridWidth = maxWidth;
                gridHeight = (int) (maxWidth * inverseRatio);
            } else if(ratio < 1 && ratio > gridInverseRatio){
                gridWidth = (int) (maxWidth * ratio);
                gridHeight = maxWidth;

            } else if(ratio == 1) {
                gridWidth = maxWidth;
                gridHeight = maxWidth;
            }
        }
    }
}
