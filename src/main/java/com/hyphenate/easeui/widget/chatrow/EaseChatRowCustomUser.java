/*
 * Draws a recommended-user card from a custom message's params: name, expert label, signature and
 * avatar. onFindViewById finds the views and aligns the card to the end for sent messages and to
 * the start for received ones. onSetUpView fills those fields for each message.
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
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Map;

/**
 * 推荐用户名片 (CMRecommendUser: userId, avatar, name, signature, userExpert)
 */
public class EaseChatRowCustomUser extends EaseChatRow {

    private LinearLayout card;
    private ImageView avatar_iv;
    private TextView name_tv, expert_tv, signature_tv;

    public EaseChatRowCustomUser(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomUser(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_custom_user, this);
    }

    @Override
    protected void onFindViewById() {
        card = (LinearLayout) findViewById(R.id.ease_card_layout);
        avatar_iv = (ImageView) findViewById(R.id.ease_card_image_iv);
        name_tv = (TextView) findViewById(R.id.ease_card_name_tv);
        expert_tv = (TextView) findViewById(R.id.ease_card_expert_tv);
        signature_tv = (TextView) findViewById(R.id.ease_card_content_tv);
        ((LinearLayout.LayoutParams) card.getLayoutParams()).gravity = isSender ? Gravity.END : Gravity.START;
    }

    @Override
    protected void onSetUpView() {
        Map<String, String> params = ((EMCustomMessageBody) message.getBody()).getParams();
        // The name line stays visible even when name is absent, and then shows empty text.
        name_tv.setText(params.get("name"));
        String expert = params.get("userExpert");
        expert_tv.setText(expert);
        // An absent or empty userExpert removes the label with GONE, so no blank gap is left. The
        // signature line below follows the same rule, and both set visibility both ways so a
        // reused view shows the right state.
        expert_tv.setVisibility(TextUtils.isEmpty(expert) ? View.GONE : View.VISIBLE);
        signature_tv.setText(params.get("signature"));
        signature_tv.setVisibility(TextUtils.isEmpty(params.get("signature")) ? View.GONE : View.VISIBLE);
        String url = EaseUserUtils.getMediaUrl(params.get("avatar"));
        if (url != null) {
            // circleCropTransform crops the avatar to a circle, and with no URL the drawable is
            // cleared so an earlier avatar doesn't stay.
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(avatar_iv);
        } else {
            avatar_iv.setImageDrawable(null);
        }
    }
}
