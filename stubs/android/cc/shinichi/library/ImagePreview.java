// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library; not served): the preview's settings,
// set in a chain on the one instance, and start(), which opens ImagePreviewActivity on them (images paged
// from the index given, with the close button, indicator, download button, click/drag close, error
// placeholder and listeners as set). LoadStrategy picks the URL shown: the thumbnail for AlwaysThumb,
// else the original (falling back to the other when one is missing).
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.BigImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;

public class ImagePreview {
    public enum LoadStrategy {
        Default, AlwaysOrigin, AlwaysThumb, NetworkAuto, Auto
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private final List<BigImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private int zoomTransitionDuration = 200;
    private boolean showErrorToast;
    private boolean enableClickClose = true;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean showCloseButton;
    private int closeIconResId;
    private boolean showDownButton = true;
    private boolean showIndicator = true;
    private int indicatorShapeResId;
    private int errorPlaceHolder;
    private OnBigImageLongClickListener bigImageLongClickListener;
    private OnBigImagePageChangeListener bigImagePageChangeListener;
    private View transitionView;
    private String transitionShareElementName;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Copies the given entries into the preview's own list, with null giving an empty list; the
     * published library keeps a reference to the caller's list instead.
     */
    public ImagePreview setImageInfoList(List<BigImageInfo> list) {
        imageInfoList.clear();
        if (list != null) imageInfoList.addAll(list);
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy strategy) {
        loadStrategy = strategy;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int millis) {
        zoomTransitionDuration = millis;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean show) {
        showErrorToast = show;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        enableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        enableDragClose = enable;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        enableUpDragClose = enable;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    public ImagePreview setCloseIconResId(int resId) {
        closeIconResId = resId;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        showDownButton = show;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        showIndicator = show;
        return this;
    }

    public ImagePreview setIndicatorShapeResId(int resId) {
        indicatorShapeResId = resId;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        bigImageLongClickListener = listener;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        bigImagePageChangeListener = listener;
        return this;
    }

    public List<BigImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getIndex() {
        return index;
    }

    public int getZoomTransitionDuration() {
        return zoomTransitionDuration;
    }

    public boolean isShowErrorToast() {
        return showErrorToast;
    }

    public boolean isEnableClickClose() {
        return enableClickClose;
    }

    public boolean isEnableDragClose() {
        return enableDragClose;
    }

    public boolean isEnableUpDragClose() {
        return enableUpDragClose;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public int getCloseIconResId() {
        return closeIconResId;
    }

    public boolean isShowDownButton() {
        return showDownButton;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public int getIndicatorShapeResId() {
        return indicatorShapeResId;
    }

    public int getErrorPlaceHolder() {
        return errorPlaceHolder;
    }

    public OnBigImageLongClickListener getBigImageLongClickListener() {
        return bigImageLongClickListener;
    }

    public OnBigImagePageChangeListener getBigImagePageChangeListener() {
        return bigImagePageChangeListener;
    }

    /** The view the preview zooms out of (none: this preview opens with a fade). */
    public View getTransitionView() {
        return transitionView;
    }

    public String getTransitionShareElementName() {
        return transitionShareElementName;
    }

    /** The URL (or path) shown for an image under the load strategy. */
    public String urlOf(BigImageInfo info) {
        String origin = info.getOriginUrl();
        String thumb = info.getThumbnailUrl();
        if (loadStrategy == LoadStrategy.AlwaysThumb) return thumb != null ? thumb : origin;
        return origin != null ? origin : thumb;
    }

    public void start() {
        // A missing context or an empty image list makes the call return without opening anything,
        // where the published library throws IllegalArgumentException.
        if (context == null || imageInfoList.isEmpty()) return;
        // An index outside the list, negative or too large, falls back to the first image here,
        // where the published library throws for an index past the end.
        if (index < 0 || index >= imageInfoList.size()) index = 0;
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // A context that is not an Activity is started in a new task here, where the published
        // library rejects it with IllegalArgumentException.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
