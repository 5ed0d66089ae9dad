/*
 * Posts a notification when a broadcast arrives, using the "title" and "msg" extras of the intent.
 * Tapping it launches the context's own class through a task stack built with TaskStackBuilder.
 */
package com.zalvedor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// The broadcast must carry extras, since getExtras() is used without a null check; a
		// missing key gives null text.
		String message = intent.getExtras().getString("msg");
		String title = intent.getExtras().getString("title");

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()))
		        .setContentTitle(title)
		        .setContentText(message).setAutoCancel(true);
		Intent resultIntent = new Intent(context, context.getClass());
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(context.getClass());
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		mBuilder.setContentIntent(resultPendingIntent);
		
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses id 0, so a new one replaces any still showing.
		// FLAG_UPDATE_CURRENT above refreshes the existing pending intent instead of creating
		// another.
		mNotificationManager.notify(0, mBuilder.build());
	}

}
