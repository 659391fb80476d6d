// Stand-in for Skeleton (com.ethanhua; not served): bind(view)...load(layout).show() puts the inflated
// placeholder layout in the view's place in its parent (same index and layout params); hide() puts the
// view back. With shimmer on, the placeholder pulses in the colour given.
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

public class Skeleton {

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }

    public static class ViewSkeletonScreen implements SkeletonScreen {
        private final View view;
        private final int layoutRes;
        private final boolean shimmer;
        private final int colorRes;
        private View skeleton;
        private ObjectAnimator pulse;

        ViewSkeletonScreen(Builder b) {
            view = b.view;
            layoutRes = b.layoutRes;
            shimmer = b.shimmer;
            colorRes = b.colorRes;
        }

        @Override
        public void show() {
            if (skeleton != null && skeleton.getParent() != null) return;
            if (!(view.getParent() instanceof ViewGroup) || layoutRes == 0) return;
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            if (skeleton == null) skeleton = LayoutInflater.from(view.getContext()).inflate(layoutRes, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(skeleton, index, lp);
            if (shimmer) {
                if (colorRes != 0) skeleton.setBackgroundColor(view.getContext().getResources().getColor(colorRes, null));
                pulse = ObjectAnimator.ofFloat(skeleton, View.ALPHA, 1f, 0.4f);
                pulse.setDuration(1000);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.start();
            }
        }

        @Override
        public void hide() {
            if (pulse != null) {
                pulse.cancel();
                pulse = null;
            }
            if (skeleton == null || !(skeleton.getParent() instanceof ViewGroup)) return;
            ViewGroup parent = (ViewGroup) skeleton.getParent();
            int index = parent.indexOfChild(skeleton);
            ViewGroup.LayoutParams lp = skeleton.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(view, index, lp);
        }

        public static class Builder {
            private final View view;
            private int layoutRes;
            private boolean shimmer = true;
            private int colorRes;

            Builder(View view) {
                this.view = view;
            }

            public Builder shimmer(boolean shimmer) {
                this.shimmer = shimmer;
                return this;
            }

            public Builder color(@ColorRes int colorRes) {
                this.colorRes = colorRes;
                return this;
            }

            public Builder load(@LayoutRes int layoutRes) {
                this.layoutRes = layoutRes;
                return this;
            }

            public ViewSkeletonScreen show() {
                ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
                screen.show();
                return screen;
            }
        }
    }
}
