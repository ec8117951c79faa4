/*
 * Home-screen widget provider whose work is all in onUpdate. It builds the view from the
 * audio_home_widget layout, sets its background to the theme's widget colour, and makes both the
 * album art and the detail area open SplashActivity.
 */
package com.solrotor.app.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.solrotor.app.R;
import com.solrotor.app.activity.SplashActivity;
import com.solrotor.app.utils.ThemeUtil;
import com.solrotor.app.widgets.RemoveControlWidget;

public class AudioWidgetProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {

		// when new widget added to home screen
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
		// when new widget update by manager
		final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
             Intent intent = new Intent(context, SplashActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each pass
             // and replaces its extras, instead of creating a new one.
             PendingIntent openAppIntent = PendingIntent.getActivity(context, 0, intent, 
                     PendingIntent.FLAG_UPDATE_CURRENT);

             RemoveControlWidget updateWidget = new RemoveControlWidget(context, context.getPackageName(), R.layout.audio_home_widget);
             ThemeUtil theme = new ThemeUtil();
             updateWidget.setBackgroundColor( theme.getWidgetColor(context));
             updateWidget.setOnClickPendingIntent(R.id.widgetAlbumArt, openAppIntent);
             updateWidget.setOnClickPendingIntent(R.id.audioDetailLayout, openAppIntent);
             // Each pass gives the whole appWidgetIds array to the manager, so every widget
             // instance gets the same view.
             widgetManager.updateAppWidget(appWidgetIds, updateWidget);
        }
	
	}

}
