// Stand-in for BigImageViewPager's preview screen: pages through ImagePreview's images (a ViewPager of
// zoomable SubsamplingScaleImageViewDragClose views loaded through Glide, the error placeholder on
// failure), starting at its index, with the "n/total" indicator, the close and download buttons as set;
// a tap closes when click-close is on, a long press and paging reach the app's listeners. The views are
// built in code.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.BigImageInfo;
import cc.shinichi.library.tool.common.HttpUtil;
import cc.shinichi.library.tool.file.FileUtil;
import cc.shinichi.library.view.helper.SubsamplingScaleImageViewDragClose;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;

public class ImagePreviewActivity extends Activity {
    private ViewPager pager;
    private TextView indicator;
    private List<BigImageInfo> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final ImagePreview preview = ImagePreview.getInstance();
        images = new ArrayList<>(preview.getImageInfoList());
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new Pages(preview));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorLp.topMargin = (int) (24 * density);
        indicator.setVisibility(preview.isShowIndicator() && images.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(indicator, indicatorLp);

        if (preview.isShowCloseButton()) {
            ImageView close = new ImageView(this);
            if (preview.getCloseIconResId() != 0) close.setImageResource(preview.getCloseIconResId());
            close.setContentDescription("close");
            close.setOnClickListener(v -> finish());
            int size = (int) (40 * density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
            lp.topMargin = (int) (16 * density);
            lp.leftMargin = (int) (12 * density);
            root.addView(close, lp);
        }
        if (preview.isShowDownButton()) {
            TextView down = new TextView(this);
            down.setText("保存");
            down.setTextColor(Color.WHITE);
            down.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            down.setOnClickListener(v -> download(preview.urlOf(images.get(pager.getCurrentItem()))));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            lp.bottomMargin = (int) (24 * density);
            root.addView(down, lp);
        }
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                OnBigImagePageChangeListener l = preview.getBigImagePageChangeListener();
                if (l != null) l.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                OnBigImagePageChangeListener l = preview.getBigImagePageChangeListener();
                if (l != null) l.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                OnBigImagePageChangeListener l = preview.getBigImagePageChangeListener();
                if (l != null) l.onPageScrollStateChanged(state);
            }
        });
        int start = Math.max(0, Math.min(preview.getIndex(), images.size() - 1));
        pager.setCurrentItem(start, false);
        showIndicator(start);
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + images.size());
    }

    private void download(String url) {
        if (url == null) return;
        if (new File(url).isFile()) {
            Toast.makeText(this, "已保存: " + url, Toast.LENGTH_SHORT).show();
            return;
        }
        final String dir = FileUtil.getAvailableCacheDir(this).getAbsolutePath() + File.separator + "download";
        final String name = System.currentTimeMillis() + ".jpg";
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = HttpUtil.downloadFile(url, name, dir);
            main.post(() -> Toast.makeText(this, file != null ? "已保存: " + file.getAbsolutePath() : "保存失败",
                    Toast.LENGTH_SHORT).show());
        }, "ImagePreviewDownload").start();
    }

    private final class Pages extends PagerAdapter {
        private final ImagePreview preview;

        Pages(ImagePreview preview) {
            this.preview = preview;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            SubsamplingScaleImageViewDragClose image = new SubsamplingScaleImageViewDragClose(ImagePreviewActivity.this);
            image.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_CENTER_INSIDE);
            image.setDoubleTapZoomScale(2f);
            image.setMaxScale(4f);
            image.setZoomEnabled(true);
            if (preview.isEnableClickClose()) image.setOnClickListener(v -> finish());
            final OnBigImageLongClickListener longClick = preview.getBigImageLongClickListener();
            if (longClick != null) {
                image.setOnLongClickListener(v -> longClick.onLongClick(ImagePreviewActivity.this, v, position));
            }
            String url = preview.urlOf(images.get(position));
            RequestOptions options = new RequestOptions();
            if (preview.getErrorPlaceHolder() != 0) options = options.error(preview.getErrorPlaceHolder());
            // Glide loads the URL straight into the view here. The library's preview instead
            // downloads the file first, with a FileTarget, and hands it to the tiled view through
            // an ImageSource.
            Glide.with(ImagePreviewActivity.this).load(url).apply(options).into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
