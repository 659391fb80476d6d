// Stand-in for Sketch (me.panpf.sketch; Sketch 2 is not served): with(ctx).load(uri, listener)
// .options(...).commit() loads the image through Glide as a bitmap (ARGB_8888 unless lower quality or
// RGB_565 is asked for, down-sized to the options' max size) and reports onStarted, then onCompleted
// with the bitmap or onError, on the main thread.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.LoadListener;
import me.panpf.sketch.request.LoadOptions;
import me.panpf.sketch.request.LoadResult;

public class Sketch {
    private final Context context;

    private Sketch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Sketch with(Context context) {
        return new Sketch(context);
    }

    public LoadHelper load(String uri, LoadListener listener) {
        return new LoadHelper(context, uri, listener);
    }

    public static class LoadHelper {
        private final Context context;
        private final String uri;
        private final LoadListener listener;
        private LoadOptions options = new LoadOptions();

        LoadHelper(Context context, String uri, LoadListener listener) {
            this.context = context;
            this.uri = uri;
            this.listener = listener;
        }

        public LoadHelper options(LoadOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        /**
         * Unlike Sketch, which runs its own download and decode pipeline, this hands the load to
         * Glide. It never calls onCanceled, ignores the gif-decoding option, and reports every
         * failed load as DOWNLOAD_FAIL.
         */
        public void commit() {
            if (listener != null) listener.onStarted();
            if (TextUtils.isEmpty(uri)) {
                if (listener != null) listener.onError(ErrorCause.URI_INVALID);
                return;
            }
            boolean low = options.isLowQualityImage() || options.getBitmapConfig() == Bitmap.Config.RGB_565;
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(uri)
                    .format(low ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
            int w = options.getMaxWidth() > 0 ? options.getMaxWidth() : CustomTarget.SIZE_ORIGINAL;
            int h = options.getMaxHeight() > 0 ? options.getMaxHeight() : CustomTarget.SIZE_ORIGINAL;
            request.into(new CustomTarget<Bitmap>(w, h) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (listener != null) listener.onCompleted(new LoadResult(resource));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (listener != null) listener.onError(ErrorCause.DOWNLOAD_FAIL);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }
}
