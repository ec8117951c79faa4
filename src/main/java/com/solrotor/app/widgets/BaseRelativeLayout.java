package com.solrotor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that inflates its own layout, getLayoutId(), into itself when inflation
 * finishes, and then lets the subclass set up its views in onAfterViews().
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getLayoutId();

    protected abstract void onAfterViews();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), getLayoutId(), this);
        onAfterViews();
    }

    public View getViewById(int id) {
        return findViewById(id);
    }
}
