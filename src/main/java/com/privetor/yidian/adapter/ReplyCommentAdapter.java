/*
 * Lists reply comments in a RecyclerView, binding each CommentModel's author, avatar, content,
 * time, like count, expert badge and reply target into a row. The list lives in dataList and
 * changes only through addAll, addComment, replaceAll, remove and clear, each of which sends the
 * matching RecyclerView notification. A row toggles its like directly on the bound model, plays a
 * GoodView animation and reports to the OnFabulousListener. Row clicks and long clicks go to the
 * OnItemClickListener, which should be set before rows are bound, because the click handler is
 * attached only when a listener is present at bind time.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.listener.OnFabulousListener;
import com.privetor.yidian.listener.OnItemClickListener;
import com.privetor.yidian.model.bean.CommentModel;
import com.privetor.yidian.net.oss.OSSUtil;
import com.privetor.yidian.router.RouteManager;
import com.privetor.yidian.util.DateUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseDoubleUtils;
import com.wx.goodview.GoodView;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentAdapter extends RecyclerView.Adapter<ReplyCommentAdapter.BaseViewHolder> {

    /**
     * View types: TYPE_EMPTY inflates the no-comment prompt and TYPE_NORMAL inflates a reply row.
     */
    public static final int TYPE_EMPTY = 0x000;
    public static final int TYPE_NORMAL = 0x001;

    private OnItemClickListener onItemClickListener = null;
    private OnFabulousListener listener;
    private List<CommentModel> dataList = new ArrayList<>();
    private Context mContext;

    public ReplyCommentAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnFabulousListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input changes nothing and sends no notification; otherwise new rows are
     * announced from the old end, so 10 rows plus 5 new ones give notifyItemRangeInserted(10, 5).
     */
    public void addAll(List<CommentModel> list) {
        if (list != null && list.size() > 0) {
            int start = dataList.size();
            this.dataList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void addComment(CommentModel comment) {
        int start = dataList.size();
        this.dataList.add(comment);
        notifyItemRangeInserted(start, 1);
    }

    /**
     * The list is cleared even for null input, so a null list leaves the adapter empty.
     */
    public void replaceAll(List<CommentModel> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The rows after the removed one are rebound as well, so the positions their click listeners
     * captured stay current. With 5 rows, removing position 1 leaves 4 and rebinds positions 1 to
     * 3; removing the last row needs no rebinding.
     */
    public void remove(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        if (position != dataList.size()) {
            notifyItemRangeChanged(position, dataList.size() - position);
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so changes made through it reach the view only after a notify
     * call.
     */
    public List<CommentModel> getDataList() {
        return this.dataList;
    }

    @Override
    public int getItemViewType(int position) {

        // The view type depends on whether the whole list is empty, not on the position.
        if (dataList.size() == 0) {
            return TYPE_EMPTY;
        } else {
            return TYPE_NORMAL;
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new DataViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_prompt, parent, false));
        } else {
            return new ReplyListHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reply_comment, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // 对正常条目进行处理
        if (holder instanceof ReplyListHolder) {
            // Listeners are attached again on every bind, capturing this bind's position.
            setItemClickView(null, holder.itemView, position);
            holder.setData(dataList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setData(Object object, int position) {

        }
    }

    /**
     * EmptyView的ViewHolder
     */
    private static class DataViewHolder extends BaseViewHolder {
        private ImageView ivPromptIcon;
        private TextView refresh_tv;

        DataViewHolder(View itemView) {
            super(itemView);
            // The prompt icon's id comes from the easeui library's R class, unlike the refresh
            // text's id.
            ivPromptIcon = itemView.findViewById(com.hyphenate.easeui.R.id.ivPromptIcon);
            refresh_tv = itemView.findViewById(R.id.refresh_tv);
            ivPromptIcon.setImageResource(R.mipmap.ic_no_comment);
            // INVISIBLE hides the refresh text but keeps its space in the layout.
            refresh_tv.setVisibility(View.INVISIBLE);
        }
    }


    class ReplyListHolder extends BaseViewHolder implements View.OnClickListener {

        private TextView userNameTv;

        private TextView tvZanNumber;

        private TextView at_tv;

        private LinearLayout at_layout;

        private ConstraintLayout commentZan_relayout;

        private TextView contentTv;

        private TextView publishTimeTv;

        private ImageView ivCommentZan;

        /**
         * The same object as the entry in dataList, so a like toggled in onClick also changes the
         * list's data.
         */
        private CommentModel commentsBean;

        private ImageView user_avatar;

        private ImageView vip_logo_iv;

        ReplyListHolder(@NonNull View view) {
            super(view);
            userNameTv = view.findViewById(R.id.userNameTv);
            tvZanNumber = view.findViewById(R.id.tvZanNumber);
            at_tv = view.findViewById(R.id.at_tv);
            vip_logo_iv = view.findViewById(R.id.vip_logo_iv);
            at_layout = view.findViewById(R.id.at_layout);
            contentTv = view.findViewById(R.id.contentTv);
            publishTimeTv = view.findViewById(R.id.create_time_tv);
            user_avatar = view.findViewById(R.id.user_avatar);
            ivCommentZan = view.findViewById(R.id.ivCommentZan);
            commentZan_relayout = view.findViewById(R.id.commentZan_relayout);
        }

        @Override
        public void setData(Object object, int position) {
            if (object instanceof CommentModel) {
                this.commentsBean = (CommentModel) object;
                userNameTv.setText(commentsBean.getUserName());
                // Overwritten below: a zero count hides this text, and any other count is shown as
                // "+n".
                tvZanNumber.setText(String.valueOf(commentsBean.getGoodNumber()));
                contentTv.setText(commentsBean.getContent());
                // A stored avatar path is expanded to a full URL by OSSUtil; rows without one show
                // the default avatar with the same request options.
                if (!TextUtils.isEmpty(commentsBean.getUserAvatar())) {
                    Glide.with(mContext)
                            .load(OSSUtil.getFullUrl(commentsBean.getUserAvatar()))
                            .apply(GlideUtils.Companion.getAvatarImageRequestOptions(16))
                            .into(user_avatar);

                } else {
                    Glide.with(mContext)
                            .load(R.mipmap.ic_default_avatar)
                            .apply(GlideUtils.Companion.getAvatarImageRequestOptions(16))
                            .into(user_avatar);
                }
                publishTimeTv.setText(DateUtil.parseSpaceDetailedTime(commentsBean.getCreateDate()));

                // A goodStatus of 1 means liked and gets the highlighted icon and colour; any
                // other value gets the default look.
                if (commentsBean.getGoodStatus() == 1) {
                    ivCommentZan.setImageResource(R.mipmap.ic_biu);
                    tvZanNumber.setTextColor(mContext.getResources().getColor(R.color.color_BF6FF6));
                } else {
                    ivCommentZan.setImageResource(R.mipmap.ic_biu_default);
                    tvZanNumber.setTextColor(mContext.getResources().getColor(R.color.color_C9CBDA));
                }

                if (commentsBean.getGoodNumber() == 0) {
                    tvZanNumber.setVisibility(View.GONE);
                } else {
                    tvZanNumber.setText(String.format("+%d", commentsBean.getGoodNumber()));
                    tvZanNumber.setVisibility(View.VISIBLE);
                }

                // The reply target row appears only when the comment replies to a user, and it
                // shows that user's name.
                if (TextUtils.isEmpty(commentsBean.getReplyUserId())) {
                    at_layout.setVisibility(View.GONE);
                } else {
                    at_layout.setVisibility(View.VISIBLE);
                    at_tv.setText(commentsBean.getReplyUserName());

                }
                if (!TextUtils.isEmpty(commentsBean.getUserExpert())) {
                    vip_logo_iv.setVisibility(View.VISIBLE);
                } else {
                    vip_logo_iv.setVisibility(View.GONE);
                }
            }
            // Set outside the type check, so they are attached even if the bound object is not a
            // CommentModel.
            user_avatar.setOnClickListener(this);
            commentZan_relayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.user_avatar:
                    RouteManager.Companion.getInstance().toUserDetail(mContext, commentsBean.getUserId());
                    break;
                // Toggles the like on the model and the row at once: an unliked comment with 4
                // likes becomes liked with 5 and shows "+5", and a liked one goes back down by one
                // and to status 0.
                case R.id.commentZan_relayout:
                    GoodView goodView = new GoodView(mContext);
                    if (commentsBean.getGoodStatus() != 1) {
                        commentsBean.setGoodNumber(commentsBean.getGoodNumber() + 1);
                        tvZanNumber.setText(String.format("+%d", commentsBean.getGoodNumber()));
                        tvZanNumber.setVisibility(View.VISIBLE);
                        tvZanNumber.setTextColor(mContext.getResources().getColor(R.color.color_BF6FF6));
                        ivCommentZan.setImageResource(R.mipmap.ic_biu);
                        commentsBean.setGoodStatus(1);
                        goodView.setImage(R.mipmap.ic_biu);
                    } else {
                        commentsBean.setGoodNumber(commentsBean.getGoodNumber() - 1);
                        tvZanNumber.setText(String.format("+%d", commentsBean.getGoodNumber()));
                        tvZanNumber.setTextColor(mContext.getResources().getColor(R.color.color_C9CBDA));
                        ivCommentZan.setImageResource(R.mipmap.ic_biu_default);
                        commentsBean.setGoodStatus(0);
                        goodView.setImage(R.mipmap.ic_biu_default);
                    }
                    // The GoodView animation is anchored on the like icon and uses the icon set
                    // for the new state.
                    goodView.show(ivCommentZan);
                    if (listener != null) {
                        // Reports the holder's layout position less one to the listener.
                        listener.fabulous(getLayoutPosition() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards item clicks (debounced) and long clicks to the item click listener.
     */
    private void setItemClickView(RecyclerView.ViewHolder holder, View itemView, final int position) {
        // The click listener is attached only if an item listener exists at bind time, and taps
        // that isFastDoubleClick reports as too quick are dropped.
        if (null != onItemClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!EaseDoubleUtils.isFastDoubleClick()) {
                        onItemClickListener.onItemClick(null, itemView, position);
                    }
                }
            });
        }
        // The long-click listener is always attached and checks for a listener only when pressed;
        // returning false leaves the long press unconsumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongItemClick(itemView, position);
                }
                return false;
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
