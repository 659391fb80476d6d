/*
 * Renders a received custom chat message as a match panel. onSetUpView reads string params from
 * the EMCustomMessageBody, shows a rank and a relation badge, loads both avatars with Glide, and
 * fills a FlexboxLayout with colored interest labels. onSetUpView writes into the view fields that
 * onFindViewById assigns, so it must run after that lookup. setRelation and addLikeLabelView are
 * helpers called only from onSetUpView, and the badge state passes through classifyName and
 * classifyImg. The status hooks and the ack listener do no work in this row.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.manager.EaseDingMessageHelper;
import com.hyphenate.easeui.model.InterestModel;
import com.privetor.yidian.util.glide.CornerTransform;
import com.hyphenate.easeui.widget.EaseRoundTextView;
import com.shehuan.niv.NiceImageView;

import java.util.ArrayList;
import java.util.List;

public class EaseChatRowCustomPanel extends EaseChatRow{

    private ConstraintLayout bubble,panel_type_layout,panel_relation_layout;
    private AppCompatTextView panel_type_tv,rank_tv,tips_tv;
    private AppCompatImageView panel_type_iv;
    private NiceImageView other_avatar_iv,mine_avatar_iv;
    private FlexboxLayout panel_like_flexbox;
    private AppCompatImageView link_iv;
    /**
     * Badge state filled by setRelation. classifyImg holds a drawable resource id and keeps its
     * previous value when the flag matches no case, but it is then not shown because classifyName
     * is set empty.
     */
    private int classifyImg = 0;
    private String classifyName;

    /**
     * Receives the list of acking users and passes on only its size; onAckUserUpdate does nothing
     * in this row.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> list) {
            onAckUserUpdate(list.size());
        }
    };

    public EaseChatRowCustomPanel(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    public EaseChatRowCustomPanel(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        // Both branches inflate the same received layout, so the sender flag does not change the
        // look.
        inflater.inflate(isSender ? R.layout.ease_row_received_panel : R.layout.ease_row_received_panel, this);
    }

    /**
     * Each id must exist in the inflated layout, because onSetUpView uses these fields without
     * null checks.
     */
    @Override
    protected void onFindViewById() {
        bubble = (ConstraintLayout) findViewById(R.id.bubble);
        panel_type_iv = (AppCompatImageView) findViewById(R.id.panel_type_iv);
        panel_type_tv = (AppCompatTextView) findViewById(R.id.panel_type_tv);
        panel_type_layout = (ConstraintLayout) findViewById(R.id.panel_type_layout);
        panel_relation_layout = (ConstraintLayout) findViewById(R.id.panel_relation_layout);
        other_avatar_iv = (NiceImageView) findViewById(R.id.other_avatar_iv);
        mine_avatar_iv = (NiceImageView) findViewById(R.id.mine_avatar_iv);
        link_iv = (AppCompatImageView) findViewById(R.id.link_iv);
        panel_like_flexbox = (FlexboxLayout) findViewById(R.id.panel_like_flexbox);
        rank_tv = (AppCompatTextView) findViewById(R.id.rank_tv);
        tips_tv = (AppCompatTextView) findViewById(R.id.tips_tv);

    }

    @Override
    public void onSetUpView() {
        // Every value comes from the body's string param map, so an absent key yields null, which
        // the emptiness checks below treat like an empty string.
        String otherAvatar,avatar,rank,flag,interest,otherInterest;
        //获取消息体
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        otherAvatar = body.getParams().get("otherAvatar");
        avatar = body.getParams().get("avatar");
        rank = body.getParams().get("rank");
        flag = body.getParams().get("flag");
        interest = body.getParams().get("interest");
        otherInterest = body.getParams().get("otherInterest");
        //排名
        if(!TextUtils.isEmpty(rank) && !rank.equals("0")) {
            // Reached only when rank is non-empty and not "0". Here flag must hold a decimal
            // integer, because Integer.parseInt throws NumberFormatException on null or
            // non-numeric text. When the rank test fails nothing is hidden, so these views keep
            // the visibility they already had.
            rank_tv.setText(rank);
            link_iv.setVisibility(View.VISIBLE);
            mine_avatar_iv.setVisibility(View.VISIBLE);
            panel_relation_layout.setVisibility(View.VISIBLE);
            panel_type_layout.setVisibility(View.VISIBLE);
            bubble.setVisibility(View.VISIBLE);
            setRelation(Integer.parseInt(flag));
        }
        //头像
        if(!TextUtils.isEmpty(avatar)) {
            // Each avatar path is appended to the base URL read from the cdn.panel.url system
            // property, which falls back to a fixed default. It is then loaded with a
            // default-avatar placeholder and a corner transform of 16. An empty path skips loading
            // and leaves the view's current image.
            Glide.with(context)
                    .load(System.getProperty("cdn.panel.url", "https://cdn.example/") + avatar)
                    .apply(RequestOptions.placeholderOf(R.drawable.ease_default_avatar).transform(new CornerTransform(context,16)))
                    .into(mine_avatar_iv);
        }
        if(!TextUtils.isEmpty(otherAvatar)) {
            Glide.with(context)
                    .load(System.getProperty("cdn.panel.url", "https://cdn.example/") + otherAvatar)
                    .apply(RequestOptions.placeholderOf(R.drawable.ease_default_avatar).transform(new CornerTransform(context,16)))
                    .into(other_avatar_iv);
        }

        // Gson returns null for null or empty JSON, so a missing key leads to the else branch
        // rather than an exception, while malformed JSON throws JsonSyntaxException.
        ArrayList<InterestModel> interestList = new Gson().fromJson(interest, new TypeToken<List<InterestModel>>() {}.getType());
        ArrayList<InterestModel> otherInterestList = new Gson().fromJson(otherInterest, new TypeToken<List<InterestModel>>() {}.getType());
        // This user's own interests win, and the other user's list is used only when the own list
        // is null or empty. Either branch clears the old labels first, so a reused row does not
        // append to earlier ones. This step runs after the rank step and decides the bubble last:
        // with rank "3" and both lists empty, the bubble ends GONE even though the rank step
        // showed it.
        if(interestList != null && interestList.size() > 0) {
            panel_like_flexbox.removeAllViews();
            tips_tv.setVisibility(View.VISIBLE);
            bubble.setVisibility(View.VISIBLE);
            for(InterestModel interestBean : interestList) {
                EaseRoundTextView itemView = addLikeLabelView(interestBean);
                panel_like_flexbox.addView(itemView);
            }
        }else if(otherInterestList != null && otherInterestList.size() > 0) {
            panel_like_flexbox.removeAllViews();
            tips_tv.setVisibility(View.VISIBLE);
            bubble.setVisibility(View.VISIBLE);
            for(InterestModel interestBean : otherInterestList) {
                EaseRoundTextView itemView = addLikeLabelView(interestBean);
                panel_like_flexbox.addView(itemView);
            }
        }else {
            tips_tv.setVisibility(View.GONE);
            bubble.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one label whose text is the dictionary name. The first two characters of the
     * dictionary code pick a text and background color pair, so the code must be at least two
     * characters long or substring throws StringIndexOutOfBoundsException. Example: code "0712"
     * gives prefix "07", which selects text color_69BB27 on background color_C8FF9C. A prefix with
     * no case, such as "03" or "04", keeps the layout's default colors. With a null parent, the
     * label gets its layout params only when the FlexboxLayout adds it.
     */
    private EaseRoundTextView addLikeLabelView(InterestModel interestBean) {
        EaseRoundTextView itemView = (EaseRoundTextView) LayoutInflater.from(context).inflate(R.layout.ease_item_like_label, null);
        itemView.setText(interestBean.getDictionaryName());
        switch (interestBean.getDictionaryCode().substring(0, 2)) {
            case "01":
                itemView.setTextColor(getResources().getColor(R.color.color_69BCDF));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_CEF3FF));
                break;
            case "02":
                itemView.setTextColor(getResources().getColor(R.color.color_E1A60D));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFF0BB));
                break;
            case "05":
                itemView.setTextColor(getResources().getColor(R.color.color_E4C628));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFF6C7));
                break;
            case "06":
                itemView.setTextColor(getResources().getColor(R.color.color_2D91C9));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_BFE8FF));
                break;
            case "07":
                itemView.setTextColor(getResources().getColor(R.color.color_69BB27));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_C8FF9C));
                break;
            case "08":
                itemView.setTextColor(getResources().getColor(R.color.color_34BD9C));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_BCFFEF));
                break;
            case "09":
                itemView.setTextColor(getResources().getColor(R.color.color_DD558D));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFEEF5));
                break;
            case "10":
                itemView.setTextColor(getResources().getColor(R.color.color_67A2D7));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_CEE8FF));
                break;
            case "11":
                itemView.setTextColor(getResources().getColor(R.color.color_9656D2));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_F7D8FF));
                break;
            case "12":
                itemView.setTextColor(getResources().getColor(R.color.color_FF8F51));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFE8CE));
                break;
            case "13":
                itemView.setTextColor(getResources().getColor(R.color.color_5779CF));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_A2BBFD));
                break;
            case "14":
                itemView.setTextColor(getResources().getColor(R.color.color_CB55A8));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFDDF5));
                break;
            case "15":
                itemView.setTextColor(getResources().getColor(R.color.color_16CB5E));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_BFFFD9));
                break;
            case "16":
                itemView.setTextColor(getResources().getColor(R.color.color_6758C7));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_C8BFFF));
                break;
            case "17":
                itemView.setTextColor(getResources().getColor(R.color.color_A952BF));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_F2BFFF));
                break;
            case "18":
                itemView.setTextColor(getResources().getColor(R.color.color_4372CA));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_BFD5FF));
                break;
            case "19":
                itemView.setTextColor(getResources().getColor(R.color.color_109ECB));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_BFF0FF));
                break;
            case "20":
                itemView.setTextColor(getResources().getColor(R.color.color_B1D818));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_F2FFBF));
                break;
            case "21":
                itemView.setTextColor(getResources().getColor(R.color.color_CA5772));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFBFCE));
                break;
            case "22":
                itemView.setTextColor(getResources().getColor(R.color.color_C0A43F));
                itemView.setBackgroungColor(getResources().getColor(R.color.color_FFF1BF));
                break;
            default:
                break;
        }

        return itemView;
    }

    /**
     * Maps the relation flag to a label and an icon, and flags 1 through 8 each have a pair. Flag
     * 4 sets ic_go and shows panel_type_layout, while 0, 9 or a negative value clear classifyName
     * and hide the badge.
     */
    private void setRelation(int flag) {
        switch (flag) {
            case 1:
                classifyName = "最有默契";
                classifyImg = R.drawable.ic_tacit;
                break;
            case 2:
                classifyName = "心在咫尺";
                classifyImg = R.drawable.ic_near_heart;
                break;
            case 3:
                classifyName = "迅速靠近";
                classifyImg = R.drawable.ic_near;
                break;
            case 4:
                classifyName = "悄然离去";
                classifyImg = R.drawable.ic_go;
                break;
            case 5:
                classifyName = "来自同城";
                classifyImg = R.drawable.ic_same_city;
                break;
            case 6:
                classifyName = "今日缘分";
                classifyImg = R.drawable.ic_fate;
                break;
            case 7:
                classifyName = "最佳粉丝";
                classifyImg = R.drawable.ic_fans;
                break;
            case 8:
                classifyName = "给力访客";
                classifyImg = R.drawable.ic_visitor;
                break;
            default:
                classifyName = "";
                break;
        }

        if(!TextUtils.isEmpty(classifyName)){
            panel_type_tv.setText(classifyName);
            panel_type_iv.setImageResource(classifyImg);
            panel_type_layout.setVisibility(View.VISIBLE);
        }else{
            panel_type_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on message status to the matching hook and ignores any other status. All four
     * hooks are empty here, so status changes leave the row unchanged.
     */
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

    @Override
    protected void onMessageCreate() {

    }

    @Override
    protected void onMessageSuccess() {

    }

    @Override
    protected void onMessageError() {

    }

    @Override
    protected void onMessageInProgress() {

    }

    /**
     * Called by userUpdateListener with the number of acking users, and it has no effect in this
     * row.
     */
    public void onAckUserUpdate(int ackUsers){

    }
}
