package com.solrotor.app.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip that builds item views from a BaseAdapter into a single inner LinearLayout.
 * Only the items that fit on screen are added at first; later positions are appended one per
 * rightward scroll step.
 */
public class HorizontalListView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Static, so the value computed by any instance's setAdapter is used by every instance.
     */
    private static int maxCacheCount = 1;
    private final Context mContext;
    /**
     * Number of items added to mParent so far, which is also the next adapter position to add.
     */
    int maxAddCount = 0;
    int mItemCount = 0;
    AbstractDataSetObserver mDataSetObserver;
    private LinearLayout mParent;
    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusListener mItemFocusListener;

    public HorizontalListView(Context context) {
        super(context);
        mContext = context;
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * displayWidth is used only to estimate how many items fit. The previous adapter's observer is
     * unregistered first so the old adapter stops calling dataChanged.
     */
    public void setAdapter(BaseAdapter adapter, int displayWidth) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }

        mAdapter = adapter;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mDataSetObserver = new AbstractDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);

            // Only reached when the adapter has at least one item, because determineMaxItemCount
            // builds the view at position 0.
            maxCacheCount = determineMaxItemCount(displayWidth);
        }
        refreshLayout();
    }

    public void clear() {
        if (mParent != null)
            mParent.removeAllViewsInLayout();
    }

    /*
     * Only as many items as fit on the display are added up front; the
     * remaining ones are added while scrolling.
     */
    void refreshLayout() {
        if (mParent != null)
            removeAllViewsInLayout();
        if (mAdapter != null) {
            mItemCount = mAdapter.getCount();
            if (mItemCount > 0) {
                // Shown again if an earlier empty adapter hid it.
                setVisibility(View.VISIBLE);
                mParent = new LinearLayout(mContext);

                if (mItemCount > maxCacheCount) {
                    maxAddCount = maxCacheCount;
                } else {
                    maxAddCount = mItemCount;
                }

                int i = 0;
                while (i < maxAddCount) {
                    View v = obtainView(i);
                    if (v != null) {
                        addItemView(v, i);
                        i++;
                    }
                }
                addView(mParent);
            } else {
                // An empty adapter hides the whole view.
                setVisibility(View.GONE);
            }
        }
    }

    private class AbstractDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * Measures position 0 with unspecified specs to get its natural width, then counts items per
     * display width plus one partly visible. With displayWidth 1080 and an item 200 wide: 1080 /
     * 205 = 5, + 1 = 6.
     */
    private int determineMaxItemCount(int displayWidth) {
        View item = obtainView(0);
        item.measure(0, 0);
        return displayWidth / (item.getMeasuredWidth() + 5) + 1;
    }

    /**
     * A rightward scroll with adapter items still unadded appends exactly one item. That call
     * skips super and the focus listener.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (l > oldl && (maxAddCount < mAdapter.getCount())) {
            View v = obtainView(maxAddCount);
            if (v != null) {
                addItemView(v, maxAddCount);
                maxAddCount++;
            }
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
            if (mItemFocusListener != null) {
                recycleViewBitmap();
            }
        }
    }

    /**
     * Tells the focus listener, for every child, whether its hit rect overlaps the currently
     * visible scroll area.
     */
    private void recycleViewBitmap() {
        Rect grandRect = new Rect();
        View view;
        getDrawingRect(grandRect);
        Rect childRect = new Rect();
        // No item is shown before an adapter with items has been set.
        if (mParent == null) {
            return;
        }
        for (int index = 0; index < mParent.getChildCount(); index++) {
            view = mParent.getChildAt(index);
            view.getHitRect(childRect);
            // The child index equals the adapter position because items are always appended in
            // order from 0.
            mItemFocusListener.onItemFocusChanged(view, index, isViewVisible(grandRect, childRect));
        }
    }

    private boolean isViewVisible(Rect parent, Rect child) {
        return parent.intersects(child.left, child.top, child.right, child.bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Also reports visibility after layout, so the listener gets the initial state without
        // waiting for a scroll.
        super.onLayout(changed, l, t, r, b);
        if (mItemFocusListener != null) {
            recycleViewBitmap();
        }
    }

    public void addItemView(View v, int position) {
        setupItemView(v, position);
        mParent.addView(v, position);
    }

    private void setupItemView(View v, int position) {
        v.requestFocusFromTouch();
        v.setPadding(10, 0, 10, 0);
        v.setOnClickListener(this);
        // The tag holds the adapter position as an Integer, which onClick unboxes.
        v.setTag(position);
    }

    private View obtainView(int position) {
        // No convertView is passed, so the adapter always builds a fresh view.
        return mAdapter.getView(position, null, this);
    }

    /**
     * mItemCount is only set in refreshLayout, so this compares against the count from the last
     * refresh. At most one item is added per change, and only while fewer than maxCacheCount are
     * shown. An adapter that was empty at the last refresh has no items shown yet, so the strip is
     * built afresh.
     */
    private void dataChanged() {
        if (mAdapter.getCount() == mItemCount)
            return;
        if (mItemCount == 0) {
            refreshLayout();
            return;
        }
        if (maxAddCount < maxCacheCount) {
            View v = obtainView(maxAddCount);
            if (v != null) {
                addItemView(v, maxAddCount);
                maxAddCount++;
            }
        }
    }

    /**
     * Hides instead of removing, so later children keep their indexes and position tags.
     */
    public void removeView(int position) {
        if (mParent != null) {
            View v = mParent.getChildAt(position);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers when the view is attached again after onDetachedFromWindow dropped the
        // observer.
        if (mAdapter != null && mDataSetObserver == null) {
            mDataSetObserver = new AbstractDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
        // The click listener must be set again after the view is reattached.
        mOnItemClickListener = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemFocusChangeListener(OnItemFocusListener l) {
        mItemFocusListener = l;
    }

    /**
     * Interface definition for a callback to be invoked when an item in this
     * list has been clicked.
     */
    public interface OnItemClickListener {
        /**
         * Called when an item in the list has been clicked.
         *
         * @param v
         *            the item view that was clicked.
         * @param position
         *            The position within the adapter of the item that has been
         *            clicked.
         */
        void onItemClick(View v, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocusChanged(View v, int position, boolean state);
    }
}
