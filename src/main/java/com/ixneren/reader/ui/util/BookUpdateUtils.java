/*
 * Helpers for background book updates: checking whether a service is running, arming an alarm that
 * starts BookUpdateService at 21:00 of the current day, and posting the update notification that
 * opens IndexActivity. scheduleBookUpdate takes its trigger time from getNightSyncTime; the other
 * methods work on their own.
 */
package com.ixneren.reader.ui.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixneren.reader.ui.IndexActivity;
import com.ixneren.reader.ui.widget.BookUpdateService;
import com.iwanvi.common.utils.DateUtils;
import com.iwanvi.common.utils.Logger;
import com.zhiyou.wnxsydq.R;

import java.util.List;

public class BookUpdateUtils {
    /**
     * 检测某个后台Service是否已经运行
     * @param className
     * @return
     */
    public static boolean isServiceRunning(Context context,String className) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 running services are checked. The match is a substring test, so a
        // short or partial class name can also match other services.
        List<RunningServiceInfo> serviceInfos = activityManager.getRunningServices(50);
        if(serviceInfos != null && serviceInfos.size() >= 1){
            boolean hit = false;
            for (int i = 0; i < serviceInfos.size(); i++) {
                if (serviceInfos.get(i).service.getClassName().contains(className)) {
                    hit = true;
                    break;
                }
            }
            Logger.debug("BookUpdateUtils", className + " isRunning =  " + hit);
            return hit;
        }
        return false;
    }


    /**
     * Schedules the book update service for the night sync time.
     *
     * @param context The application context.
     */
    public static void scheduleBookUpdate(Context context) {
        Logger.debug("BookUpdateUtils", "invokeTimerPOIService wac called..");
        Intent intent = new Intent(context, BookUpdateService.class);
        intent.setAction("com.timer.service.BookUpdateService.action");
        PendingIntent pending = null;
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call
            // replaces the earlier alarm instead of adding a second one. A failure here is only
            // logged.
            pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);            
        } catch (Exception ex) {
            Logger.debug("BookUpdateUtils", "failed to start " + ex.toString());            
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time. If 21:00 has already passed today,
        // the alarm time lies in the past and the alarm manager fires it right away.
        manager.set(AlarmManager.RTC_WAKEUP, getNightSyncTime(), pending);
    }

    public static long getNightSyncTime() {
        String date = DateUtils.getCurrentTime();
        Logger.debug("BookUpdateUtils", "currTimeFormat》》》》 " +date);
        long time = 0;
        // The first ten characters are taken as the yyyy-MM-dd date and joined with 21:00:00. An
        // empty string, or one of ten characters or fewer, returns 0.
        if(!TextUtils.isEmpty(date)&&date.length()>10) {
            time = DateUtils.parse(date.substring(0, 10)+" 21:00:00", "yyyy-MM-dd HH:mm:ss").getTime();
        }
        return time;
    }
    /**
     * 显示更新通知
     * @param context
     * @param title 通知title的提示语
     * @param content
     */
    public static void sendUpdateNotice(final Context context, String title,String content,int counts) {
        Logger.debug("BookUpdateNotifyUtils", "sendDefaultNotice: 收到同步通知 ");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Although the notification is marked ongoing, setAutoCancel below removes it when tapped.
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping opens IndexActivity with notify_key set to notify. CLEAR_TOP closes any
        // activities above an existing instance.
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("notify_key", "notify");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(title)
                .setContentText("《"+content+"》等"+counts+context.getResources().getString(R.string.txt_book_update_tip))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true);

        // The id is fixed, so each new notice replaces the previous one instead of stacking.
        notificationManager.notify(R.string.app_name, builder.build());
    }
}
