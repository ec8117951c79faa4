/*
 * Shows a row of ImageButton indicators that share one drawable, one button per count. setCount
 * drops the old buttons and builds a new row, keeping mIndicators in the same order as the
 * children, and setSelectedIndex walks that list to set each button's selected state.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solrotor.app.R;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {

    private List<ImageButton> mIndicators = new ArrayList<ImageButton>();
    private int mCount = 0;
    private final Context mContext;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IndicatorView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * A count of zero or less leaves the row empty, and any earlier selection is lost with the old
     * buttons.
     */
    public void setCount(int count) {
        mCount = count;
        removeAllViews();
        mIndicators.clear();
        addIndicators();
    }

    private ImageButton makeNewIndicator() {
        ImageButton btn = new ImageButton(mContext);
        btn.setBackgroundResource(android.R.color.transparent);
        btn.setImageResource(R.drawable.grid_item_indicator);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);
        return btn;
    }

    private void addIndicators() {
        for (int i = 0; i < mCount; i++) {
            ImageButton btn = makeNewIndicator();
            if (i < mCount - 1) {
                // The plain params carry no margins, so their size is copied into
                // MarginLayoutParams; every button but the last gets a 5 px right gap, so count 3
                // gives two gaps.
                MarginLayoutParams params = new MarginLayoutParams(
                        btn.getLayoutParams());
                params.setMargins(0, 0, 5, 0);
                btn.setLayoutParams(params);
            }
            addView(btn);
            mIndicators.add(btn);
        }
    }

    public void setSelectedIndex(int position) {
        // A position outside 0..size-1 matches no button, so every indicator ends up unselected.
        for (int i = 0; i < mIndicators.size(); i++) {
            if (i == position) {
                mIndicators.get(i).setSelected(true);
            } else {
                mIndicators.get(i).setSelected(false);
            }
        }
    }

}
