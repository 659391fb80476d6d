// Part of the stand-in for the EaseIMKit chat kit: the conversation list's adapter. Each row (built in code)
// shows the peer's avatar and name, the last message, its time and the unread count.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.EaseBaseLayout;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, each row is built in code and binds one EaseConversationInfo, whose info must be
 * an EMConversation or the cast throws. The avatar and nickname come from EaseUserUtils, and the
 * last message's digest and time show as blank when there is none. The red unread badge is hidden
 * at zero and shows "99+" above 99. Taps and long presses go to the RowListener with the holder's
 * current adapter position, which is -1 once the row has been removed.
 */
public class EaseConversationListAdapter extends RecyclerView.Adapter<EaseConversationListAdapter.ViewHolder> {
    public List<EaseConversationInfo> mData = new ArrayList<>();

    interface RowListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);
    }

    private final RowListener rowListener;

    EaseConversationListAdapter(RowListener rowListener) {
        this.rowListener = rowListener;
    }

    public void setData(List<EaseConversationInfo> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public EaseConversationInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EMConversation c = (EMConversation) mData.get(position).getInfo();
        Context ctx = holder.itemView.getContext();
        EaseUserUtils.setUserAvatar(ctx, c.conversationId(), holder.avatar);
        holder.name.setText(EaseUserUtils.getUserInfo(c.conversationId()).getNickname());
        EMMessage last = c.getLastMessage();
        holder.message.setText(last == null ? "" : EaseCommonUtils.getMessageDigest(last));
        holder.time.setText(last == null ? "" : EaseCommonUtils.getTimestampString(last.getMsgTime()));
        int unread = c.getUnreadMsgCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.itemView.setOnClickListener(v -> rowListener.onClick(v, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            rowListener.onLongClick(v, holder.getAdapterPosition());
            return true;
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;

        ViewHolder(Context ctx) {
            super(new LinearLayout(ctx));
            LinearLayout row = (LinearLayout) itemView;
            int p = dp(ctx, 12);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(p, p, p, p);
            row.setBackgroundColor(Color.WHITE);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new ImageView(ctx);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(ctx, 48), dp(ctx, 48)));

            LinearLayout middle = new LinearLayout(ctx);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(p, 0, p, 0);
            name = new TextView(ctx);
            name.setTextSize(16);
            name.setTextColor(0xFF222222);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setSingleLine(true);
            message = new TextView(ctx);
            message.setTextSize(13);
            message.setTextColor(Color.GRAY);
            message.setSingleLine(true);
            message.setEllipsize(TextUtils.TruncateAt.END);
            middle.addView(name);
            middle.addView(message);
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout right = new LinearLayout(ctx);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            time = new TextView(ctx);
            time.setTextSize(11);
            time.setTextColor(Color.GRAY);
            unread = new TextView(ctx);
            unread.setTextSize(11);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(dp(ctx, 18));
            unread.setPadding(dp(ctx, 4), 0, dp(ctx, 4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setCornerRadius(dp(ctx, 9));
            badge.setColor(0xFFE53935);
            unread.setBackground(badge);
            right.addView(time);
            right.addView(unread);
            row.addView(right);
        }

        private static int dp(Context ctx, float v) {
            return (int) EaseBaseLayout.dip2px(ctx, v);
        }
    }
}
