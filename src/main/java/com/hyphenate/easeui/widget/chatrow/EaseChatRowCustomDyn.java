/*
 * Draws a recommended-dynamic card from a custom message's params, in which name, content and
 * avatar may be absent. Each of those three views is hidden when its value is missing, so the card
 * shrinks to what is known. onFindViewById aligns the card to the end for sent messages and to the
 * start for received ones, and onSetUpView fills it for each message.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Map;

/**
 * 推荐动态卡片 (CMRecommendDynamic: dynamicId, and when known name, content, avatar)
 */
public class EaseChatRowCustomDyn extends EaseChatRow {

    private LinearLayout card;
    private ImageView image_iv;
    private TextView name_tv, content_tv;

    public EaseChatRowCustomDyn(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomDyn(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_custom_dyn, this);
    }

    @Override
    protected void onFindViewById() {
        card = (LinearLayout) findViewById(R.id.ease_card_layout);
        image_iv = (ImageView) findViewById(R.id.ease_card_image_iv);
        name_tv = (TextView) findViewById(R.id.ease_card_name_tv);
        content_tv = (TextView) findViewById(R.id.ease_card_content_tv);
        ((LinearLayout.LayoutParams) card.getLayoutParams()).gravity = isSender ? Gravity.END : Gravity.START;
    }

    @Override
    protected void onSetUpView() {
        Map<String, String> params = ((EMCustomMessageBody) message.getBody()).getParams();
        name_tv.setText(params.get("name"));
        // Visibility is set both ways on every set-up, so a view reused for another message never
        // keeps the previous message's state.
        name_tv.setVisibility(TextUtils.isEmpty(params.get("name")) ? View.GONE : View.VISIBLE);
        content_tv.setText(params.get("content"));
        content_tv.setVisibility(TextUtils.isEmpty(params.get("content")) ? View.GONE : View.VISIBLE);
        String url = EaseUserUtils.getMediaUrl(params.get("avatar"));
        // A missing URL hides the image instead of clearing it, so any old drawable stays loaded
        // but is not shown.
        image_iv.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (url != null) {
            Glide.with(context).load(url).into(image_iv);
        }
    }
}
