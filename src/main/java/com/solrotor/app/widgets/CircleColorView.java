/*
 * Builds fixed-size colour swatches for an adapter-backed list or grid. build sizes the view, and
 * each setColor call replaces the background with a new oval.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsListView;

/**
 * A circle of one colour in the colour picker; the selected one has a ring.
 */
public class CircleColorView extends View {

    private CircleColorView(Context context) {
        super(context);
    }

    public static CircleColorView build(Context context) {
        CircleColorView view = new CircleColorView(context);
        // 48 dp in pixels, so 96 px at density 2.0. AbsListView.LayoutParams fits an
        // adapter-backed parent.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return view;
    }

    public void setColor(int color, boolean selected) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        if (selected) {
            // A 4 dp black ring, which is 8 px at density 2.0. Unselected circles get no stroke at
            // all.
            circle.setStroke((int) (4 * getResources().getDisplayMetrics().density), Color.BLACK);
        }
        setBackground(circle);
    }
}
