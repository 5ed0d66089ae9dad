/*
 * Registers a broadcast receiver for local notifications along with the notification commands, and
 * keeps the activity for lookup through getInstance and getActivity; init must run before
 * onDestroy, which unregisters the receiver through the stored activity.
 */
package com.zalvedor;

import android.content.IntentFilter;

import com.zalvedor.command.NotificationInit;
import com.zalvedor.command.NotificationSendLocalNotification;

public class NotificationConnect
{
   private static NotificationConnect instance = new NotificationConnect();
   
   private MCDActivity mActivity = null;
   private LocalNotificationReceiver mReceiver = null;

   public void init(MCDActivity activity)
   {
      mActivity = activity;
      
      /// register local notification broadcast receiver
      mReceiver = new LocalNotificationReceiver();
      // The action string is the package name, a dot, and the receiver's fully qualified class
      // name; only broadcasts sent with exactly this action reach the receiver.
      IntentFilter filter = new IntentFilter(mActivity.getPackageName() + "." + LocalNotificationReceiver.class.getName());
      mActivity.registerReceiver(mReceiver, filter);
      
      MCDPlatformHelper.addCommand(new NotificationInit());
      MCDPlatformHelper.addCommand(new NotificationSendLocalNotification());
   }
   
   public void onDestroy()
   {
      mActivity.unregisterReceiver(mReceiver);
   }

   public MCDActivity getActivity()
   {
      return mActivity;
   }
   
   public static NotificationConnect getInstance()
   {
      return instance;
   }
}
