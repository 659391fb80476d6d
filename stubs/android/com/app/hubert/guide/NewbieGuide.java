// Stand-in for NewbieGuide (com.app.hubert.guide; not served): with(fragment) builds a guide of pages
// shown over the fragment's activity (see core.Controller); it shows at most showCounts times per label
// unless alwaysShow is set.
package com.app.hubert.guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label = "";
        private int showCounts = 1;
        private boolean alwaysShow;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setShowCounts(int count) {
            showCounts = count;
            return this;
        }

        public Builder alwaysShow(boolean always) {
            alwaysShow = always;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public Controller show() {
            Controller controller = new Controller(fragment.requireActivity(), label, showCounts, alwaysShow, pages);
            controller.show();
            return controller;
        }
    }
}
