/*
 * Shows a list of CircleModel entries in a RecyclerView, with an optional add tile in front when
 * isAdd is set. bindData replaces the backing list and redraws it. getItemCount, getItemViewType
 * and onBindViewHolder all shift data indices by one while isAdd is true, so position 0 is the add
 * tile and position n shows data item n-1. Taps on the add tile and on circle rows go to the
 * listener set with setOnCircleSelectListener. Row clicks report the data index, not the adapter
 * position.
 */
package com.privetor.yidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.privetor.yidian.R;
import com.privetor.yidian.listener.OnSelectCircleListener;
import com.privetor.yidian.model.bean.CircleModel;
import com.privetor.yidian.net.oss.OSSUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * When true, one extra leading row of TYPE_ADD is shown. setAdd does not refresh the list, so
     * a change here needs a notify call from the caller.
     */
    private boolean isAdd;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_CIRCLE = 2;
    private OnSelectCircleListener selectCircleListener;
    private ArrayList<CircleModel> data = new ArrayList<>();
    private List<CircleModel> selectData = new ArrayList<>();

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public CircleAdapter(Context context) {
        this.context = context;
    }

    public void bindData(List<CircleModel> datas) {
        // The list is kept by reference and cast to ArrayList, so callers must pass an ArrayList
        // or null. Null becomes a fresh empty list.
        data = (ArrayList<CircleModel>) (datas == null ? new ArrayList<>() : datas);
        notifyDataSetChanged();
    }

    public int getSelectedSize() {
        return selectData == null ? 0 : selectData.size();
    }

    public List<CircleModel> getData() {
        return data == null ? new ArrayList<CircleModel>() : data;
    }

    public boolean isDataEmpty() {
        return data == null || data.size() == 0;
    }

    public void clear() {
        // Empties the list in place without notifying the RecyclerView, so callers must refresh
        // it. Because bindData keeps the caller's list, the caller's list is emptied too.
        if (getSize() > 0) {
            data.clear();
        }
    }

    /**
     * 获取大小
     *
     * @return 数组大小
     */
    public int getSize() {
        return (data == null ? 0 : data.size());
    }

    /**
     * 获取Item值
     *
     * @param location 位置
     * @return item值
     */
    public CircleModel getItem(int location) {
        CircleModel circleModel = null;
        // Only an empty list is guarded against, so location must still be within 0 to size-1.
        // location is a data index, not an adapter position, so it is not shifted for the add
        // tile.
        if (getSize() > 0) {
            circleModel = data.get(location);
        }
        return circleModel;
    }


    @Override
    public int getItemViewType(int position) {
        //如果是选中群主adapter 返回第一项add类型
        if (isAdd && position == 0) {
            return TYPE_ADD;
        }
        return TYPE_CIRCLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_circle, viewGroup, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_circle, viewGroup, false);
            return new CircleViewHolder(view);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        View headerView;

        AddViewHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView;
        }
    }

    public static class CircleViewHolder extends RecyclerView.ViewHolder {
        TextView circle_name_tv;
        ImageView circle_avatar_iv;
        FrameLayout circle_layout;
        ImageView remind_iv;
        LottieAnimationView bb_lottie;

        CircleViewHolder(View itemView) {
            super(itemView);
            circle_name_tv = itemView.findViewById(R.id.circle_name_tv);
            circle_avatar_iv = itemView.findViewById(R.id.circle_avatar_iv);
            circle_layout = itemView.findViewById(R.id.circle_layout);
            remind_iv = itemView.findViewById(R.id.remind_iv);
            bb_lottie = itemView.findViewById(R.id.bibi_lottie);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            AddViewHolder addViewHolder = (AddViewHolder) viewHolder;
            addViewHolder.headerView.setOnClickListener(v -> {
                if (selectCircleListener != null) {
                    selectCircleListener.onAddCircle();
                }
            });
        } else {
            CircleViewHolder circleViewHolder = (CircleViewHolder) viewHolder;
            // Example: with isAdd true and three circles, getItemCount is 4 and position 2 binds
            // data.get(1).
            CircleModel circleModel = isAdd ? data.get(position - 1) : data.get(position);
            circleViewHolder.circle_name_tv.setText(circleModel.getName());
            Glide.with(circleViewHolder.circle_avatar_iv)
                    .load(OSSUtil.getFullUrl(circleModel.getImage()))
                    .apply(GlideUtils.Companion.getCircleAvatarImageRequestOptions())
                    .into(circleViewHolder.circle_avatar_iv);
            // The reminder dot is shown only while newContentNum is positive.
            if (circleModel.getNewContentNum() > 0) {
                circleViewHolder.remind_iv.setVisibility(View.VISIBLE);
            } else {
                circleViewHolder.remind_iv.setVisibility(View.GONE);
            }

            // A status of 0 hides the animation; any other value starts it and shows it.
            if (circleModel.getBibiStatus() == 0) {
                circleViewHolder.bb_lottie.setVisibility(View.GONE);
            } else {
                circleViewHolder.bb_lottie.playAnimation();
                circleViewHolder.bb_lottie.setVisibility(View.VISIBLE);
            }
            // The lambda captures the bind-time position. Hiding the dot changes only the view,
            // not newContentNum, so a later rebind shows it again while the count is still
            // positive.
            circleViewHolder.circle_layout.setOnClickListener(view -> {
                if (selectCircleListener != null) {
                    circleViewHolder.remind_iv.setVisibility(View.GONE);
                    selectCircleListener.onCircleClick(null, isAdd ? position - 1 : position, circleViewHolder.circle_layout);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return isAdd ? (data.size() + 1) : data.size();
    }

    public void setOnCircleSelectListener(OnSelectCircleListener selectCircleListener) {
        this.selectCircleListener = selectCircleListener;
    }
}
