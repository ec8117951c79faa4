/*
 * Holds views in a single LinearLayout row inside a horizontal scroll view, built at construction
 * with match-parent size. Children go in through the addChild overloads or are repositioned with
 * moveChild; only the one-argument addChild registers this view as a click listener, and the
 * click, long-click and drag callbacks take no action.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MediaScrollView extends HorizontalScrollView implements
		View.OnClickListener, View.OnLongClickListener, View.OnDragListener {

	private final Context mContext;
	private LinearLayout mParent;

	public MediaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mParent = getParentLayout(null);
		mParent.removeAllViews();
		addView(mParent);

	}

	private LinearLayout getParentLayout(ViewGroup.LayoutParams params) {
		LinearLayout parent = new LinearLayout(mContext);
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			parent.setLayoutParams(params);
		} else {
			parent.setLayoutParams(params);
		}

		return parent;
	}

	public void addChild(View child) {
		// Removing first lets a view already in the row be appended at the end again.
		mParent.removeView(child);
		mParent.addView(child);
		child.setOnClickListener(this);
	}

	public void addChild(View child, int index) {
		mParent.addView(child, index);
	}

	public void addChild(View child, ViewGroup.LayoutParams params) {
		mParent.addView(child, params);
	}

	public void addChild(View child, int index, ViewGroup.LayoutParams params) {
		mParent.addView(child, index, params);
	}

	/**
	 * The index counts after removal: in A B C D, moving A to 2 gives B C A D.
	 */
	public void moveChild(View child, int index) {
		mParent.removeView(child);
		mParent.addView(child, index);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	@Override
	public boolean onDrag(View view, DragEvent event) {

		switch (event.getAction()) {
		default:
			break;
		}

		return true;

	}
}
