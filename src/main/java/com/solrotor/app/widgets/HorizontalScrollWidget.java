/*
 * Lays out added views in one horizontal row inside a LinearLayout created with the widget. Each
 * child gets 2 px side padding, this widget as its click listener and an Integer tag counting
 * additions since the last reset, and onClick hands that tag to the listener as the position.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalScrollWidget extends HorizontalScrollView implements
		View.OnClickListener {

	private final LinearLayout mParent;
	private final Context mContext;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Tag for the next child; the third child added after a reset gets 2.
	 */
	private int index = 0;

	public HorizontalScrollWidget(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		mParent = new LinearLayout(context);
		addView(mParent);
	}

	public void addChild(View child) {
		child.setPadding(2, 0, 2, 0);
		mParent.addView(child);
		child.setOnClickListener(this);
		child.setTag(index);
		index++;
	}

	/**
	 * index starts again at 0, so the next child added gets tag 0.
	 */
	public void removeAllChild() {
		mParent.removeAllViews();
		index = 0;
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

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}
}
