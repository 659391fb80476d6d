/*
 * Displays a list of comments. Each row is bound by a ReplyListHolder that fills in the author,
 * time, avatar, text, like state and a reply preview. The list changes through addAll, replaceAll,
 * remove and clear, and each one sends the matching RecyclerView notification. Likes are toggled
 * on the CommentModel itself inside the holder and then reported to an OnFabulousListener. Row
 * taps and long presses go to an OnItemAllClickListener. Every index the holder passes to a
 * listener is its layout position minus one, not its index in dataList.
 */
package com.privetor.yidian.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.listener.OnFabulousListener;
import com.privetor.yidian.listener.OnItemAllClickListener;
import com.privetor.yidian.model.bean.CommentModel;
import com.privetor.yidian.net.oss.OSSUtil;
import com.privetor.yidian.router.RouteManager;
import com.privetor.yidian.util.DateUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.wx.goodview.GoodView;

import java.util.ArrayList;
import java.util.List;

public class DynCommentAdapter extends RecyclerView.Adapter<DynCommentAdapter.BaseViewHolder> {
    /**
     * addAll and replaceAll copy entries into this list, but getDataList returns this same list.
     * Any change made to it from outside must be followed by a notify call.
     */
    private List<CommentModel> dataList = new ArrayList<>();
    private Activity mContext;
    private OnFabulousListener onFabulousListener;
    private OnItemAllClickListener onItemClickListener;

    public DynCommentAdapter(Activity context) {
        mContext = context;
    }

    public void addAll(List<CommentModel> data) {
        if (data != null && data.size() > 0) {
            // count is the old size, so the insert notification covers exactly the appended range.
            // For example, 10 existing rows plus 5 new ones inserts positions 10 to 14.
            int count = dataList.size();
            dataList.addAll(data);
            notifyItemRangeInserted(count, data.size());
        }
    }

    public void replaceAll(List<CommentModel> data) {
        // Null or empty input leaves the list empty, and the list is still redrawn.
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so that setData gets their new positions. For
        // example, removing position 2 of 5 leaves 4 rows and rebinds positions 2 and 3. Removing
        // the last row makes position equal to the new size, so there is nothing left to rebind.
        if (position != dataList.size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, dataList.size() - position);
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
    public List<CommentModel> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(OnItemAllClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnFabulousListener(OnFabulousListener onFabulousListener) {
        this.onFabulousListener = onFabulousListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type is used; viewType is passed to the holder, which does not read it.
        return new ReplyListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_comment, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Base holder whose setData does nothing; subclasses bind the item and keep their own
     * reference to it.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(Object object, int position) {
        }
    }

    private class ReplyListHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView userNameTv;
        private TextView contentTv;
        private TextView publishTimeTv;
        private ImageView ivCommentZan;
        private ImageView user_avatar;
        /**
         * Set by setData to the same instance held in dataList. The like toggles mutate this
         * object, so a changed like stays in the list and survives a rebind.
         */
        private CommentModel commentModel;
        private TextView tvZanNumber;
        private TextView replayName;
        private TextView comment_tv_I;
        private TextView commment_num_tv;
        private ImageView vip_logo_iv;
        private RelativeLayout comment_layout;

        ReplyListHolder(View itemView, int viewType) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            tvZanNumber = itemView.findViewById(R.id.tvZanNumber);
            contentTv = itemView.findViewById(R.id.contentTv);
            replayName = itemView.findViewById(R.id.replayName);
            comment_tv_I = itemView.findViewById(R.id.comment_tv_I);
            commment_num_tv = itemView.findViewById(R.id.commment_num_tv);
            publishTimeTv = itemView.findViewById(R.id.publishTimeTv);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            ivCommentZan = itemView.findViewById(R.id.ivCommentZan);
            vip_logo_iv = itemView.findViewById(R.id.vip_logo_iv);
            comment_layout = itemView.findViewById(R.id.comment_layout);
            // Taps and long presses report getLayoutPosition() - 1, so a row at layout position 3
            // is reported as 2.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, getLayoutPosition() - 1);
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemLongClick(v, getLayoutPosition() - 1);
                }
                // The long press is consumed even when no listener is set.
                return true;
            });
            user_avatar.setOnClickListener(this);
            ivCommentZan.setOnClickListener(this);
            tvZanNumber.setOnClickListener(this);
            // Acts only when the comment is not already liked (status 1). It then applies the same
            // toggle as a tap, plays the burst, and reports through superFabulous instead of
            // fabulous. If the comment is already liked it returns false and leaves the event
            // unconsumed.
            ivCommentZan.setOnLongClickListener(v ->{
                if(commentModel.getGoodStatus() != 1){
                    int goodStatus = commentModel.getGoodStatus();
                    int goodNumber = commentModel.getGoodNumber();
                    if (goodStatus == 0) {
                        commentModel.setGoodNumber(goodNumber + 1);
                        commentModel.setGoodStatus(1);
                    } else {
                        commentModel.setGoodNumber(goodNumber - 1);
                        commentModel.setGoodStatus(0);
                    }
                    setFabulousState(commentModel.getGoodStatus(),true);
                    if (onFabulousListener != null) {
                        onFabulousListener.superFabulous(getLayoutPosition() - 1, ivCommentZan);
                    }
                    return true;
                }
                return false;
            });
        }

        @Override
        public void setData(Object item, int position) {
            if (item instanceof CommentModel) {
                commentModel = (CommentModel) item;
                userNameTv.setText(commentModel.getUserName());
                // The formatted time also picks the prefix of the reply label. Exactly 刚刚 gets a
                // dot separator; any other text gets a plain space.
                String timeText = DateUtil.parseSpaceDetailedTime(commentModel.getCreateDate());
                publishTimeTv.setText(timeText);
                if (timeText.equals("刚刚")) {
                    replayName.setText(" · 回复");
                } else {
                    replayName.setText(" 回复");
                }
                // An empty or null image path falls back to the bundled default avatar. Both paths
                // use the same avatar request options.
                if (!TextUtils.isEmpty(commentModel.getUserImage())) {
                    Glide.with(itemView.getContext()).load(OSSUtil.getFullUrl(commentModel.getUserImage()))
                            .apply(GlideUtils.Companion.getAvatarImageRequestOptions(16))
                            .into(user_avatar);
                } else {
                    Glide.with(itemView.getContext()).load(R.mipmap.ic_default_avatar)
                            .apply(GlideUtils.Companion.getAvatarImageRequestOptions(16))
                            .into(user_avatar);
                }
                contentTv.setText(commentModel.getContent());
                // The badge depends only on userExpert being non-null, not on its value.
                if (commentModel.getUserExpert() != null) {
                    vip_logo_iv.setVisibility(View.VISIBLE);
                } else {
                    vip_logo_iv.setVisibility(View.GONE);
                }
                if (commentModel.getGoodStatus() == 1) {
                    ivCommentZan.setImageResource(R.mipmap.ic_biu);
                    tvZanNumber.setTextColor(mContext.getResources().getColor(R.color.color_BF6FF6));
                } else {
                    ivCommentZan.setImageResource(R.mipmap.ic_biu_default);
                    tvZanNumber.setTextColor(mContext.getResources().getColor(R.color.color_C9CBDA));
                }
                // Runs without animation, so binding never plays the GoodView burst. It also sets
                // the count text and its visibility from the model.
                setFabulousState(commentModel.getGoodStatus(), false);
                if (commentModel.getGoodNumber() == 0) {
                    tvZanNumber.setVisibility(View.GONE);
                } else {
                    // Counts show with a leading plus, so 12 becomes +12; a count of zero hides
                    // the label.
                    tvZanNumber.setText(String.format("+%d", commentModel.getGoodNumber()));
                    tvZanNumber.setVisibility(View.VISIBLE);
                }
                // With replies present, the preview shows replyUserName:secondContent and the
                // total reply count. getReplyUserName must be non-null here because its length is
                // taken.
                if (commentModel.getReplyNum() != 0) {
                    comment_tv_I.setText(commentModel.getReplyUserName() + ":" + commentModel.getSecondContent());
                    // Tints only the name part. For the name Tom and the text Tom:hello,
                    // characters 0 to 3 are coloured.
                    setMultipleColor(comment_tv_I, commentModel.getReplyUserName().length());
                    commment_num_tv.setText(String.format("查看全部%s条回复 >", commentModel.getReplyNum()));
                    comment_layout.setVisibility(View.VISIBLE);
                } else {
                    comment_layout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shared by binding and by the tap and long-press toggles. It sets the icon and count
         * colour from goodStatus, where 1 means liked. It optionally shows a GoodView burst over
         * the icon, then refreshes the count label from commentModel.
         */
        private void setFabulousState(int goodStatus, boolean animated) {
            if (goodStatus == 1) {
                ivCommentZan.setImageResource(R.mipmap.ic_biu);
                tvZanNumber.setTextColor(itemView.getContext().getResources().getColor(R.color.color_BF6FF6));
            } else {
                ivCommentZan.setImageResource(R.mipmap.ic_biu_default);
                tvZanNumber.setTextColor(itemView.getContext().getResources().getColor(R.color.color_C9CBDA));
            }
            if (animated) {
                GoodView goodView = new GoodView(mContext);
                if (goodStatus == 1) {
                    goodView.setImage(R.mipmap.ic_biu);
                } else {
                    goodView.setImage(R.mipmap.ic_biu_default);
                }
                goodView.show(ivCommentZan);
            }
            if (commentModel.getGoodNumber() != 0) {
                tvZanNumber.setText(String.format("+%d", commentModel.getGoodNumber()));
                tvZanNumber.setVisibility(View.VISIBLE);
            } else {
                tvZanNumber.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the current text as a span and tints the range from 0 to nameLen. nameLen must
         * not exceed the text length, or setSpan throws.
         */
        private void setMultipleColor(TextView tv, int nameLen) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_65688C));
            builder.setSpan(
                    greenSpan,
                    0,
                    nameLen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(builder);
        }

        @Override
        public void onClick(View view) {
            // Avatar taps open the author's profile. The icon and the count label share one like
            // toggle.
            switch (view.getId()) {
                case R.id.user_avatar:
                    RouteManager.Companion.getInstance().toUserDetail(itemView.getContext(), commentModel.getUserId());
                    break;
                case R.id.ivCommentZan:
                case R.id.tvZanNumber:
                    int goodStatus = commentModel.getGoodStatus();
                    int goodNumber = commentModel.getGoodNumber();
                    // Toggle example: status 0 with 4 likes becomes status 1 with 5. Any other
                    // status lowers the count by one and sets status 0. The model is changed
                    // before the listener is called, so the row updates at once.
                    if (goodStatus == 0) {
                        commentModel.setGoodNumber(goodNumber + 1);
                        commentModel.setGoodStatus(1);
                    } else {
                        commentModel.setGoodNumber(goodNumber - 1);
                        commentModel.setGoodStatus(0);
                    }
                    setFabulousState(commentModel.getGoodStatus(),true);
                    if (onFabulousListener != null) {
                        // Taps report through fabulous with the same minus-one position that the
                        // long press uses for superFabulous.
                        onFabulousListener.fabulous(getLayoutPosition() - 1);
                    }
                    break;
            }
        }
    }
}
