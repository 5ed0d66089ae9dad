/*
 * Schedules a one-shot local notification: the title and message ride as extras on a broadcast
 * intent whose action is the package name joined to the receiver's class name, and AlarmManager
 * fires it at the requested time, waking the device if needed.
 */
package com.zalvedor.command;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalvedor.LocalNotificationReceiver;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.NotificationConnect;

import org.json.JSONObject;

public class NotificationSendLocalNotification implements MCDPlatformHelper.Command {
    public String id() {
        return "notification_send_local_notification";
    }

    public boolean runInUIThread() {
        return false;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            // When is read as seconds since the epoch and multiplied by the long 1000L, so 90
            // becomes 90000 ms with no int overflow, matching the wall-clock milliseconds
            // RTC_WAKEUP expects.
            long sec = jsonData.getInt("When") * 1000L;
            String title = jsonData.getString("Title");
            String msg = jsonData.getString("Msg");
            MCDActivity activity = NotificationConnect.getInstance().getActivity();

            Intent intent = new Intent(activity.getPackageName() 
                    + "." + LocalNotificationReceiver.class.getName());
            intent.putExtra("title", title);
            intent.putExtra("msg", msg);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call, so
            // a new schedule replaces the earlier alarm and its extras instead of adding a second.
            PendingIntent pi = PendingIntent.getBroadcast(
                    activity, 
                    0, 
                    intent, 
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC_WAKEUP, sec, pi);

        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
