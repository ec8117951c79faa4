/*
 * Passes context, package name and layout id unchanged to RemoveControlWidget and adds nothing.
 */
package com.solrotor.app.widgets;

import android.content.Context;

public class NotificationWidget extends RemoveControlWidget {

	public NotificationWidget(Context context, String packageName, int layoutId) {
		super(context, packageName, layoutId);
	}

}
