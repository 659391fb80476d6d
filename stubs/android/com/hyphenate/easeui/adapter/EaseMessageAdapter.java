// Part of the stand-in for the EaseIMKit chat kit: the chat's message list adapter. The row of each message
// comes from the first delegate that takes it; sent and received messages get rows of their own. The time is
// shown above a message that comes more than five minutes after the one before.
package com.hyphenate.easeui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageAdapter extends RecyclerView.Adapter<EaseChatRowViewHolder> {
    private static final long TIME_GAP_MS = 5 * 60 * 1000;

    public List<EMMessage> mData = new ArrayList<>();
    private final List<EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder>> delegates;

    public EaseMessageAdapter(MessageListItemClickListener listener) {
        delegates = EaseMessageTypeSetManager.getInstance().createDelegates();
        for (EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> d : delegates) d.setListItemClickListener(listener);
    }

    public void setData(List<EMMessage> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public EMMessage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage m = mData.get(position);
        int send = m.direct() == EMMessage.Direct.SEND ? 1 : 0;
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(m, position)) return i * 2 + send;
        }
        return (delegates.size() - 1) * 2 + send;
    }

    @NonNull
    @Override
    public EaseChatRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates.get(viewType / 2).onCreateViewHolder(parent, viewType % 2 == 1);
    }

    @Override
    public void onBindViewHolder(@NonNull EaseChatRowViewHolder holder, int position) {
        EMMessage m = mData.get(position);
        boolean showTime = position == 0 || m.getMsgTime() - mData.get(position - 1).getMsgTime() > TIME_GAP_MS;
        holder.setData(m, position, showTime);
    }
}
