package com.zalvedor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives GCM pushes and hands them, with a wake lock held, to GcmIntentService.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The explicit component keeps the intent inside this app. startWakefulService holds a
		// wake lock until completeWakefulIntent is called for this intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, (intent.setComponent(comp)));
	}
}
