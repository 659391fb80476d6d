/*
 * Draws a recommended-circle card from a custom message's params: name, image, and an info line
 * built from member and hot. onFindViewById finds the views once, hides the content line, and
 * aligns the card to the end for sent messages and to the start for received ones. onSetUpView
 * then fills the card for each message.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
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
 * 推荐圈子卡片 (CMRecommendCircle: circleId, image, name, member, hot)
 */
public class EaseChatRowCustomCircle extends EaseChatRow {

    private LinearLayout card;
    private ImageView image_iv;
    private TextView name_tv, info_tv, content_tv;

    public EaseChatRowCustomCircle(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomCircle(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_custom_circle, this);
    }

    @Override
    protected void onFindViewById() {
        card = (LinearLayout) findViewById(R.id.ease_card_layout);
        image_iv = (ImageView) findViewById(R.id.ease_card_image_iv);
        name_tv = (TextView) findViewById(R.id.ease_card_name_tv);
        info_tv = (TextView) findViewById(R.id.ease_card_info_tv);
        content_tv = (TextView) findViewById(R.id.ease_card_content_tv);
        // It is hidden once here, and onSetUpView never touches content_tv, so it stays gone for
        // every message.
        content_tv.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) card.getLayoutParams()).gravity = isSender ? Gravity.END : Gravity.START;
    }

    @Override
    protected void onSetUpView() {
        Map<String, String> params = ((EMCustomMessageBody) message.getBody()).getParams();
        name_tv.setText(params.get("name"));
        info_tv.setVisibility(View.VISIBLE);
        // String.valueOf turns an absent value into the text "null", so a member of "12" with no
        // hot passes "12" and "null" to ease_circle_info.
        info_tv.setText(getContext().getString(R.string.ease_circle_info,
                String.valueOf(params.get("member")), String.valueOf(params.get("hot"))));
        String url = EaseUserUtils.getMediaUrl(params.get("image"));
        if (url != null) {
            Glide.with(context).load(url).into(image_iv);
        } else {
            // Clearing the drawable stops an earlier image in this view from staying when the new
            // message has none.
            image_iv.setImageDrawable(null);
        }
    }
}
