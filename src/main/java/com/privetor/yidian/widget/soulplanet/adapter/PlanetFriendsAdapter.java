/*
 * Supplies Panel items to the planet adapter contract and builds a new PlanetViews for each
 * getView call. A panel's flag picks one of eight background drawables and labels; any other flag
 * gets no drawable and an empty label. The avatar area shows either a fixed placeholder image or
 * the panel's image loaded through Glide. addAll refills the list in place and then notifies the
 * registered listener.
 */
package com.privetor.yidian.widget.soulplanet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.privetor.yidian.R;
import com.privetor.yidian.model.bean.Panel;
import com.privetor.yidian.net.oss.OSSUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.privetor.yidian.widget.soulplanet.view.PlanetViews;
import com.bumptech.glide.Glide;

import java.util.List;

public class PlanetFriendsAdapter extends PlanetAdapter {
    /**
     * The constructor stores the caller's list by reference, so addAll's clear and refill also
     * change the caller's list.
     */
    public List<Panel> mList;

    public PlanetFriendsAdapter(List<Panel> items) {
        mList = items;
    }

    public void addAll(List<Panel> list) {
        // Null or empty input leaves the data unchanged and sends no notification, so this method
        // cannot empty the list.
        if (list == null || list.size() == 0) return;
        // When the same instance is passed, clearing first would empty the source too and lose the
        // data, so the copy is skipped but listeners are still notified.
        if (list != mList) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(Context c, int position, ViewGroup parent) {
        Panel panel = mList.get(position);
        // No view is reused, so each call inflates a fresh PlanetViews.
        PlanetViews planetViews = new PlanetViews(c);
        Drawable drawable;
        String match;
        switch (panel.getFlag()) {
            case 1:
                drawable = c.getResources().getDrawable(R.drawable.draw_1_12_bg);
                match = "最有默契";
                break;
            case 2:
                drawable = c.getResources().getDrawable(R.drawable.draw_2_12_bg);
                match = "心在咫尺";
                break;
            case 3:
                drawable = c.getResources().getDrawable(R.drawable.draw_3_12_bg);
                match = "迅速靠近";
                break;
            case 4:
                drawable = c.getResources().getDrawable(R.drawable.draw_4_12_bg);
                match = "悄然离去";
                break;
            case 5:
                drawable = c.getResources().getDrawable(R.drawable.draw_5_12_bg);
                match = "来自同城";
                break;
            case 6:
                drawable = c.getResources().getDrawable(R.drawable.draw_6_12_bg);
                match = "今日缘分";
                break;
            case 7:
                drawable = c.getResources().getDrawable(R.drawable.draw_7_12_bg);
                match = "最佳粉丝";
                break;
            case 8:
                drawable = c.getResources().getDrawable(R.drawable.draw_8_12_bg);
                match = "给力访客";
                break;
            // Flags outside 1 to 8, including 0, land here.
            default:
                drawable = null;
                match = "";
        }
        planetViews.setClassifyName(panel.getName());
        planetViews.setMatchColor(drawable, match);
        planetViews.setStrokeWidth(24);
        // For example, flag 0 with index 25 shows the placeholder and hides the avatar, while flag
        // 0 with index 5 takes the avatar branch.
        if (panel.getFlag() == 0 && panel.getIndex() >= 20) {
            planetViews.getDefault_iv().setImageResource(R.drawable.draw_panel_avatar_bg);
            planetViews.getDefault_iv().setVisibility(View.VISIBLE);
            planetViews.getUser_avatar_iv().setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(panel.getImage())) {
                // The stored image key is turned into a full URL, then resized to 80 by 80 and
                // center-cropped before the shared panel request options apply.
                Glide.with(c).load(OSSUtil.getFullUrl(panel.getImage())).override(80, 80).centerCrop().apply(GlideUtils.Companion.getPanelImageRequestOptions(11)).into(planetViews.getUser_avatar_iv());
            } else {
                planetViews.getUser_avatar_iv().setImageResource(R.mipmap.ic_default_avatar);
            }
            planetViews.getDefault_iv().setVisibility(View.GONE);
            planetViews.getUser_avatar_iv().setVisibility(View.VISIBLE);
        }
        return planetViews;
    }

    @Override
    public Panel getItem(int position) {
        return mList.get(position);
    }

    /**
     * Theme color changes have no effect on these views.
     */
    @Override
    public void onThemeColorChanged(View themeColorView, int themeColor) {
    }

    @Override
    public int getPopularity(int position) {
        // Popularity depends only on position and cycles 0 to 9, so position 23 gives 3.
        return position % 10;
    }
}
