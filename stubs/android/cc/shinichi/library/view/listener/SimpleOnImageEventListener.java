// Stand-in for BigImageViewPager's SimpleOnImageEventListener: an image-event listener that does nothing
// until a method is overridden.
package cc.shinichi.library.view.listener;

import cc.shinichi.library.view.helper.SubsamplingScaleImageViewDragClose;

public class SimpleOnImageEventListener implements SubsamplingScaleImageViewDragClose.OnImageEventListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onImageLoadError(Exception e) {
    }
}
