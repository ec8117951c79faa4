/*
 * Feeds a grid of color swatches from the ThemeUtil.mColors resource ids, drawing each as a
 * CircleColorView and marking the one whose resolved color equals the selected color.
 */
package com.solrotor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrotor.app.utils.ThemeUtil;
import com.solrotor.app.widgets.CircleColorView;

public class ColorAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * A resolved color value, not a resource id, since it is compared with the result of getColor.
     */
    private final int mSelectedColor;

    public ColorAdapter(Context context, int selectedColor) {
        mContext = context;
        mSelectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return ThemeUtil.mColors.length;
    }

    @Override
    public Object getItem(int position) {
        return ThemeUtil.mColors[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only its color and selected state are reset.
        CircleColorView circleColorView = (CircleColorView) convertView;
        if (circleColorView == null) {
            circleColorView = CircleColorView.build(mContext);
        }
        int color = mContext.getResources().getColor(ThemeUtil.mColors[position]);
        circleColorView.setColor(color, color == mSelectedColor);
        return circleColorView;
    }
}
