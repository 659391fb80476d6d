/*
 * Lists BiBiModel messages, one row each showing avatar, name, content, an optional replied-to
 * name and a role badge. Inside this adapter the backing list changes only through addAll,
 * addBiBi, replaceAll, remove and clear, each announcing the matching row change. Item clicks and
 * long presses go to an OnItemClickListener with the row's position at event time. An avatar tap
 * opens the author's user detail page through RouteManager.
 */
package com.privetor.yidian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.listener.OnItemClickListener;
import com.privetor.yidian.model.bean.BiBiModel;
import com.privetor.yidian.net.oss.OSSUtil;
import com.privetor.yidian.router.RouteManager;
import com.privetor.yidian.util.OnLazyClickListener;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseDoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class BiBiAdapter extends RecyclerView.Adapter<BiBiAdapter.BaseViewHolder> {

    private OnItemClickListener onItemClickListener = null;
    private Context             mContext;

    /**
     * getDataList returns this list itself, so edits made through it bypass the change
     * notifications.
     */
    private List<BiBiModel> dataList = new ArrayList<>();

    public BiBiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAll(List<BiBiModel> list) {
        if (list != null && list.size() > 0) {
            // Example: 5 rows plus 3 new ones announce inserts at indexes 5 to 7.
            int preSize = dataList.size();
            dataList.addAll(list);

            notifyItemRangeInserted(preSize, list.size());
        }
    }

    public void addBiBi(BiBiModel biBiModel) {
        // New items go on top, at index 0.
        dataList.add(0, biBiModel);

        notifyItemRangeInserted(0, 1);
    }

    public void replaceAll(List<BiBiModel> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void remove(int position) {
        dataList.remove(position);

        notifyItemRemoved(position);
        // Rows after the removed one are rebound with their new indexes; removing the last row
        // leaves none to refresh. Example: removing index 4 of 10 leaves 9 and refreshes 5 rows
        // starting at 4.
        if (position != dataList.size()) {
            notifyItemRangeChanged(position, dataList.size() - position);
        }
    }

    public void clear() {
        dataList.clear();

        notifyDataSetChanged();
    }

    public List<BiBiModel> getDataList() {
        return dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyListHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bibi, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ReplyListHolder) {
            // Listeners are attached again on every bind.
            setItemClickView(holder, holder.itemView);
            holder.setData(dataList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void setItemClickView(RecyclerView.ViewHolder holder, View itemView) {
        // The click handler is attached only if a listener was set before binding; the long-press
        // handler is always attached and checks for a listener at press time.
        if (onItemClickListener != null) {
            itemView.setOnClickListener(v -> {
                // isFastDoubleClick filters out repeat taps that come close together.
                if (!EaseDoubleUtils.isFastDoubleClick()) { //防止短时间内多次点击
                    onItemClickListener.onItemClick(null, itemView, holder.getLayoutPosition());
                }
            });
        }

        itemView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongItemClick(itemView, holder.getLayoutPosition());
            }
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View convertView) {
            super(convertView);
        }

        /**
         * Does nothing by default; ReplyListHolder fills in the row.
         */
        public void setData(Object data, int position) {
        }
    }

    class ReplyListHolder extends BaseViewHolder implements OnLazyClickListener {

        private ImageView user_avatar;
        private TextView  userNameTv;
        private TextView  replay_name_tv;
        private TextView  contentTv;
        private TextView  circleRoleTv;
        private LinearLayout at_layout;
        private BiBiModel biBiModel;

        ReplyListHolder(View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            replay_name_tv = itemView.findViewById(R.id.replay_name_tv);
            circleRoleTv = itemView.findViewById(R.id.circle_role_tv);
            at_layout = itemView.findViewById(R.id.at_layout);
            contentTv = itemView.findViewById(R.id.bb_content_tv);
            user_avatar = itemView.findViewById(R.id.user_avatar);
        }

        @Override
        public void setData(Object data, int position) {
            if (data instanceof BiBiModel) {
                biBiModel = (BiBiModel) data;
                userNameTv.setText(biBiModel.getUserName());
                contentTv.setText(biBiModel.getContent());
                if (!TextUtils.isEmpty(biBiModel.getUserAvatar())) {
                    // A non-empty avatar key is turned into a full URL by OSSUtil; otherwise the
                    // bundled default avatar is shown.
                    Glide.with(mContext).load(OSSUtil.getFullUrl(biBiModel.getUserAvatar())).apply(GlideUtils.Companion.getAvatarImageRequestOptions(10)).into(user_avatar);
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_default_avatar).apply(GlideUtils.Companion.getAvatarImageRequestOptions(10)).into(user_avatar);
                }
                // The reply section shows only when a replied-to name exists.
                if (TextUtils.isEmpty(biBiModel.getReplayUserName())) {
                    at_layout.setVisibility(View.GONE);
                } else {
                    at_layout.setVisibility(View.VISIBLE);
                    replay_name_tv.setText(biBiModel.getReplayUserName());
                }
                // The role badge is hidden when getCircleMain() is 0 and shown for any other
                // value.
                if (biBiModel.getCircleMain() == 0) {
                    circleRoleTv.setVisibility(View.GONE);
                } else {
                    circleRoleTv.setVisibility(View.VISIBLE);
                }
            }
            // Reads biBiModel at tap time, so it uses the model last bound to this holder.
            user_avatar.setOnClickListener(v -> {
                if (!EaseDoubleUtils.isFastDoubleClick()) {
                    RouteManager.Companion.getInstance().toUserDetail(mContext, biBiModel.getUserId());
                }
            });
        }

        @Override
        public void onLazyClick(View v) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
