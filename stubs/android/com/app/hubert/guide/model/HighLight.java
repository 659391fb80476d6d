// Stand-in for NewbieGuide's (com.app.hubert.guide) HighLight: a view a guide page leaves clear, in a shape.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    final View view;
    final Shape shape;

    HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    /** The view's bounds relative to the guide's container at containerX/Y in the window. */
    public RectF rectIn(int containerX, int containerY) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float left = loc[0] - containerX;
        float top = loc[1] - containerY;
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
