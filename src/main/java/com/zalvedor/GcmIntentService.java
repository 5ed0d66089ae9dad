/*
 * Handles a pushed cloud message on the worker thread of an IntentService and turns it into a
 * status-bar notification. It first reads an activity class name and a title from this service's
 * own manifest meta-data. It then picks the notification text from the message type and builds a
 * notification whose tap opens that activity. The wake lock from GcmBroadcastReceiver is released
 * in every case, including when nothing is shown.
 */
package com.zalvedor;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	
	public static final String TAG = "Notification";
	public static final int NOTIFICATION_ID = 1;
	
    NotificationCompat.Builder builder;
    public GcmIntentService() {
        super("GcmIntentService");
    }
   

    @Override
    protected void onHandleIntent(Intent intent) {
    	Log.i(TAG, "GcmIntentService onHandleIntent");
    	// Both values stay empty strings when the service has no meta-data or its lookup fails; a
    	// key missing from meta-data that is present gives null instead.
    	String myClassName = "";
    	String appTitle = "";
    	try {
    		ComponentName componentName = new ComponentName(this,getClass());
    		Bundle metaData = getPackageManager().getServiceInfo(componentName,PackageManager.GET_META_DATA).metaData;
    		if(metaData == null) {
    		    Log.i(TAG, "GcmIntentService data is null");
    		} else {
    			myClassName = metaData.getString("appClassName");
    			appTitle = metaData.getString("appTitle");
    		}
    		Log.i(TAG, "mycom:" + myClassName + ", mytitle:"+ appTitle);
    	} catch (PackageManager.NameNotFoundException ex) {
    		Log.i(TAG, "NameNotFoundException ex:" + ex.getMessage());
    	}

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        try {
            // An empty extras bundle shows nothing at all.
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                /*
                 * Filter messages based on message type; any other message
                 * types are ignored.
                 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                	sendNotification(this, myClassName, appTitle, "Send error: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                	sendNotification(this, myClassName, appTitle, "Deleted messages on server: "
                            + extras.toString());
                // If it's a regular GCM message, show it.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {
                	// Regular messages show only the "message" extra, while the error and deleted
                	// types show the whole extras bundle as text.
                	sendNotification(this, myClassName, appTitle, extras.getString("message"));
            	
                }
            }
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    private void sendNotification(Context context, String className, String title, String msg) {
    	Log.i(TAG, "sendNotification msg:" + msg);

    	// The small icon is found by name as the drawable "icon" in the app's package;
    	// getIdentifier returns 0 when no such resource exists.
    	int notification_icon_id = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
    	
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    	Class<?> cls;
    	try {
    		// The class name comes from the manifest meta-data; if it cannot be loaded, the error
    		// is logged and no notification is posted.
    		cls = Class.forName(className);
    	} catch (ClassNotFoundException ex) {
    		Log.e(TAG,"ClassNotFoundException:" + ex.getMessage());
    		return;
    	}     	
    	Intent intent = new Intent(context, cls);
    	// CLEAR_TOP with SINGLE_TOP makes a tap bring a running instance of the activity to the
    	// front instead of stacking a new one.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
    	
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
            .setSmallIcon(notification_icon_id)
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
            .setContentText(msg);
    	        
    	mBuilder.setContentIntent(contentIntent);
    	
    	mBuilder.setAutoCancel(true);
    		
    	// The fixed NOTIFICATION_ID means each new message replaces the one still showing;
    	// setAutoCancel above removes it once tapped.
    	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    	
    	
    }
    
}
