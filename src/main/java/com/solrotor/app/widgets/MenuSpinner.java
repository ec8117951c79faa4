/*
 * Spinner that, when created from code, sets its own layout params to 500 px wide and
 * content-high.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Spinner;

public class MenuSpinner extends Spinner {
	public MenuSpinner(Context context) {
		super(context);
		ViewGroup.LayoutParams params = new LayoutParams(500, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
	}
}
