/*
 * Full-screen pager that browses a media list passed in the launching Intent, starting at a given
 * position. startBrowseActivity packs the list, position and two style flags into extras, and
 * onCreate reads them back, builds the adapter and jumps to the start page. Page changes stop the
 * adapter's playback and toggle the title bar. Lifecycle callbacks pause, resume and release the
 * adapter's players along with Glide requests.
 */
package com.privetor.yidian.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.privetor.yidian.R;
import com.privetor.yidian.adapter.BrowseMediaAdapter;
import com.privetor.yidian.model.bean.MediaInfoModel;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

/**
 * 大图预览
 */

public class BrowseMediaActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager2 viewPager2;
    private ConstraintLayout titleView;

    private int hideStyle; //为1 通过适配器关闭，其他直接关闭
    private BrowseMediaAdapter browseAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_browse_media);
        titleView = findViewById(R.id.browse_title_view);
        ImmersionBar.with(this).titleBar(titleView).transparentBar().init();
        ImageView threeU = findViewById(R.id.browse_three_point);
        ImageView quitU = findViewById(R.id.browse_video_close);
        viewPager2 = findViewById(R.id.browse_view_pager2);

        //view pager adapter
        int showStyle = getIntent().getIntExtra("showStyle", 1);
        // These extras use the keys that startBrowseActivity writes. If one is missing, the styles
        // fall back to 1 and the position to 0.
        hideStyle = getIntent().getIntExtra("hideStyle", 1);
        ArrayList<MediaInfoModel> mediaInfoList = getIntent().getParcelableArrayListExtra("MediaInfoList");
        int position = getIntent().getIntExtra("position", 0);
        if (null != mediaInfoList) {
            // position must be a valid index into the list. The item at that index gets
            // show-animation value 1 before the adapter is built.
            mediaInfoList.get(position).setShowAnimation(1);
        }
        getIntent().getLongExtra("videoPosition", 0L);
        browseAdapter = new BrowseMediaAdapter(this, showStyle, hideStyle, mediaInfoList);
        viewPager2.setAdapter(browseAdapter);
        // Passing false jumps to the start page without a scroll animation.
        viewPager2.setCurrentItem(position, false);
        addPagerChangeListener();
        quitU.setOnClickListener(this);
        threeU.setOnClickListener(this);
        // The title state for the first page is set directly here rather than through the
        // page-change callback.
        showTitle(position);
    }


    private void addPagerChangeListener() {
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                // Playback is stopped before the newly selected page's title state is applied.
                browseAdapter.stopPlay();
                showTitle(position);

            }
        });
    }

    /**
     * context is cast to AppCompatActivity for the transition, so it must be one. showStyle 1
     * opens with no animation; any other value fades in with the alpha animations.
     */
    public static void startBrowseActivity(Context context, int showStyle, int hideStyle, int position, long videoPosition, ArrayList<MediaInfoModel> mediaInfoModelList) {
        Intent intent = new Intent(context, BrowseMediaActivity.class);
        intent.putExtra("showStyle", showStyle);
        intent.putExtra("hideStyle", hideStyle);
        intent.putExtra("position", position);
        intent.putExtra("videoPosition", videoPosition);
        intent.putParcelableArrayListExtra("MediaInfoList", mediaInfoModelList);
        context.startActivity(intent);
        if (showStyle == 1) {
            ((AppCompatActivity) context).overridePendingTransition(0, 0);
        } else {
            ((AppCompatActivity) context).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
        }
    }


    @Override
    public void onBackPressed() {
        if (hideStyle == 1) {
            int currentItem = viewPager2.getCurrentItem();
            // With hideStyle 1, the back press is handed to the adapter along with the current
            // page instead of closing here.
            browseAdapter.shareToFinish(currentItem);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition follows hideStyle: 1 gives none, and other values use the alpha
        // animations.
        if (hideStyle == 1) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.alpha_out_old_show, R.anim.anim_alpha_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(getApplicationContext()).resumeRequests();
        browseAdapter.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(getApplicationContext()).pauseRequests();
        browseAdapter.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's players are released when the screen is destroyed.
        browseAdapter.releasePlayers();
    }

    @Override
    public void onClick(View v) {
        int currentItem = viewPager2.getCurrentItem();
        int id = v.getId();
        // Only the close button acts. It closes through the adapter, the same way a back press
        // does with hideStyle 1.
        if ((id == R.id.browse_video_close)) {
            browseAdapter.shareToFinish(currentItem);
        }
    }

    public void showTitle(int position) {
        // Pages with view type 1 hide the title bar; every other type shows it.
        if (browseAdapter.getItemViewType(position) == 1) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }


}
