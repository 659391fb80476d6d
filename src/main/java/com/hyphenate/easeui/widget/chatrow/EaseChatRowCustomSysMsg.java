/*
 * Shows a received system message as one line of text in which one substring can be a tappable
 * link. onSetUpView builds a SpannableStringBuilder from the content param. When the highlight
 * text occurs in that content, it attaches a ClickableSpan that opens EaseRuleActivity with the
 * link param and draws the span in an optional color. The status hooks toggle the inherited
 * progress and status views. On success, a ding message shows its group ack count, and
 * userUpdateListener is registered so later ack changes reach onAckUserUpdate.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.manager.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseRuleActivity;

import java.util.List;

public class EaseChatRowCustomSysMsg extends EaseChatRow{

    private AppCompatTextView msg_tv;
    /**
     * Kept so the click handler can start the activity from the context passed to the constructor.
     */
    private Context context;

    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> list) {
            onAckUserUpdate(list.size());
        }
    };

    public EaseChatRowCustomSysMsg(Context context, boolean isSender) {
        super(context, isSender);
        this.context = context;
    }

    public EaseChatRowCustomSysMsg(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context = context;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_received_sys, this);
    }

    @Override
    protected void onFindViewById() {
        msg_tv = (AppCompatTextView) findViewById(R.id.msg_tv);
    }

    @Override
    public void onSetUpView() {

        //获取消息体
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        String sysmsg_content = body.getParams().get("sysmsg_content");
        String sysmsg_highlight_text = body.getParams().get("sysmsg_highlight_text");
        String sysmsg_highlight_text_color = body.getParams().get("sysmsg_highlight_text_color");
        String link = body.getParams().get("sysmsg_highlight_link");
        String sysmsg_highlight_action = body.getParams().get("sysmsg_highlight_action");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sysmsg_content);
        // Only the first occurrence is made clickable. Example: content "Read the rules here" with
        // highlight "rules" gives index 9 and a span from 9 to 14. A null highlight, or one that
        // is not found in the content, leaves plain text.
        if(sysmsg_highlight_text != null && sysmsg_content.contains(sysmsg_highlight_text)){
            int index = sysmsg_content.indexOf(sysmsg_highlight_text);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    intent.setClass(context, EaseRuleActivity.class);
                    intent.putExtra("link",link);
                    context.startActivity(intent);
                }

                // Runs when the span is drawn. The color string must be one that Color.parseColor
                // accepts, such as "#RRGGBB", or it throws IllegalArgumentException. A null color
                // keeps the default link color, and the underline is always removed.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (sysmsg_highlight_text_color != null) {
                        ds.setColor(Color.parseColor(sysmsg_highlight_text_color));
                    }
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(span,index,index+sysmsg_highlight_text.length(), 0);
        }

        // LinkMovementMethod routes taps in the text view to the ClickableSpan; without it,
        // onClick is never called.
        msg_tv.setMovementMethod(LinkMovementMethod.getInstance());
        msg_tv.setText(builder);
    }

    @Override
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
    /**
     * The update is posted to ackedView so that the visibility and text changes run on the UI
     * thread. The text is the group_ack_read_count format filled with the given count.
     */
    public void onAckUserUpdate(int ackUsers){
        if (ackedView != null) {
            ackedView.post(new Runnable() {
                @Override
                public void run() {

                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), ackUsers));
                }
            });

        }
    }
    @Override
    protected void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    @Override
    protected void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        // Only ding messages show the ack count, but the listener below is registered for every
        // successful message either way.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                int ackCnt = message.groupAckCount();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), ackCnt));
            }
        }
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    @Override
    protected void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

}
