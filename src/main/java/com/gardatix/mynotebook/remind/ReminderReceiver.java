/*
 * setAlarm and cancelAlarm build the same broadcast PendingIntent, with the reminder id as its
 * request code, so a cancel or a new time finds the alarm set earlier. When the alarm fires,
 * onReceive reads the id and title extras and posts a notification whose id is the reminder id. On
 * Android O and later it first registers a high-importance channel.
 */
package com.gardatix.mynotebook.remind;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gardatix.mynotebook.MainActivity;

/**
 * Fired by a reminder's alarm: posts a notification with the reminder's title that opens the
 * app.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again leaves it as it is, so this runs on every alarm.
            manager.createNotificationChannel(new NotificationChannel("reminder", "Reminders",
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "reminder");
        } else {
            builder = new Notification.Builder(context);
        }
        // All notifications share request code 0 and open MainActivity.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText("Reminder")
                .setContentIntent(open)
                .setAutoCancel(true);
        // The id extra must be numeric text. A second alert for the same reminder replaces the
        // first.
        manager.notify(Integer.parseInt(intent.getStringExtra("id")), builder.build());
    }

    static void setAlarm(Context context, String reminderId, String title, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds, as given by Calendar.getTimeInMillis; a time
        // already past fires right away.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, reminderId, title));
    }

    static void cancelAlarm(Context context, String reminderId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A null title still matches, since PendingIntent matching ignores extras.
        alarmManager.cancel(alarmIntent(context, reminderId, null));
    }

    private static PendingIntent alarmIntent(Context context, String reminderId, String title) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("id", reminderId);
        intent.putExtra("title", title);
        // parseInt throws NumberFormatException for an id that is not numeric, such as "".
        return PendingIntent.getBroadcast(context, Integer.parseInt(reminderId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
