package com.zalvedor;

import android.content.IntentFilter;

import com.zalvedor.command.NotificationInit;
import com.zalvedor.command.NotificationSendLocalNotification;

public class NotificationConnect
{
   private static NotificationConnect instance = new NotificationConnect();
   
   private MCDActivity mActivity = null;

   public void init(MCDActivity activity)
   {
      mActivity = activity;
      
      /// register local notification broadcast receiver
      LocalNotificationReceiver receiver = new LocalNotificationReceiver();
      IntentFilter filter = new IntentFilter(mActivity.getPackageName() + "." + LocalNotificationReceiver.class.getName());
      mActivity.registerReceiver(receiver, filter);
      
      MCDPlatformHelper.addCommand(new NotificationInit());
      MCDPlatformHelper.addCommand(new NotificationSendLocalNotification());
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
