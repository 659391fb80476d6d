// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.widget.chatrow.EaseChatRow: one message row. The
// row shows the time above the content that a subclass inflates (onInflateView), and below it the sending
// state (progress, failed mark to resend, read acknowledgements). Taps on the content go to the chat layout.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.modules.EaseBaseLayout;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected EMMessage message;
    protected int position;
    protected Object adapter;
    protected boolean isSender;
    protected TextView timeStampView;
    /** set by a subclass that shows the sender's avatar */
    protected ImageView userAvatarView;
    /** set by a subclass whose content has one tappable bubble; else all of the content is tappable */
    protected View bubbleLayout;
    protected TextView ackedView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected MessageListItemClickListener itemClickListener;
    private final List<View> contentViews = new ArrayList<>();

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        this.context = context;
        this.isSender = isSender;
        initView();
    }

    public EaseChatRow(Context context, EMMessage message, int position, Object adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.isSender = message != null && message.direct() == EMMessage.Direct.SEND;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        int pad = dp(6);
        setPadding(dp(10), pad, dp(10), pad);

        timeStampView = new TextView(context);
        timeStampView.setTextSize(11);
        timeStampView.setTextColor(Color.GRAY);
        timeStampView.setGravity(Gravity.CENTER);
        timeStampView.setVisibility(GONE);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int before = getChildCount();
        onInflateView();
        for (int i = before; i < getChildCount(); i++) contentViews.add(getChildAt(i));

        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(HORIZONTAL);
        strip.setGravity((isSender ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        strip.addView(progressBar, new LayoutParams(dp(16), dp(16)));
        statusView = new ImageView(context);
        statusView.setImageResource(android.R.drawable.stat_notify_error);
        statusView.setVisibility(GONE);
        strip.addView(statusView, new LayoutParams(dp(18), dp(18)));
        ackedView = new TextView(context);
        ackedView.setTextSize(11);
        ackedView.setTextColor(Color.GRAY);
        // Nothing in this class makes ackedView visible, unlike the kit's row, which shows it on a
        // sent message that the peer has read.
        ackedView.setVisibility(GONE);
        strip.addView(ackedView);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        onFindViewById();
    }

    /** Shows a message in this row. */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener,
                          boolean showTimestamp) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        // The adapter field is only stored, unlike the kit's row, which asks the adapter for the
        // previous message to decide whether to show the time; here the caller makes that choice
        // through showTimestamp.
        timeStampView.setVisibility(showTimestamp ? VISIBLE : GONE);
        timeStampView.setText(EaseCommonUtils.getTimestampString(message.getMsgTime()));
        if (userAvatarView != null) {
            EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
            userAvatarView.setOnClickListener(v -> {
                if (this.itemClickListener != null) this.itemClickListener.onUserAvatarClick(this.message.getFrom());
            });
        }
        onSetUpView();
        List<View> tappable = new ArrayList<>();
        if (bubbleLayout != null) tappable.add(bubbleLayout);
        else tappable.addAll(contentViews);
        for (View v : tappable) {
            v.setOnClickListener(view -> {
                if (this.itemClickListener != null) this.itemClickListener.onBubbleClick(this.message);
            });
            v.setOnLongClickListener(view -> this.itemClickListener != null
                    && this.itemClickListener.onBubbleLongClick(view, this.message));
        }
        statusView.setOnClickListener(v -> {
            if (this.itemClickListener != null) this.itemClickListener.onResendClick(this.message);
        });
        onViewUpdate(message);
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    protected void onMessageCreate() {
        progressBar.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }

    protected void onMessageSuccess() {
        progressBar.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }

    protected void onMessageError() {
        progressBar.setVisibility(GONE);
        statusView.setVisibility(VISIBLE);
    }

    protected void onMessageInProgress() {
        progressBar.setVisibility(VISIBLE);
        statusView.setVisibility(GONE);
    }

    protected int dp(float value) {
        return (int) EaseBaseLayout.dip2px(context, value);
    }
}
