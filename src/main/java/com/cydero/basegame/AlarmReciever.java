/*
 * Posts a high-priority notification whenever a broadcast reaches this receiver, using the
 * "string_1" extra as both ticker and body text and the app name as the title.
 * NativeUtils.pushNotification schedules these broadcasts through AlarmManager, so each fired
 * alarm ends up here. Tapping the notification opens UtilActivity through a PendingIntent.
 */
package com.cydero.basegame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nws.digger1.R;

import java.util.Calendar;

public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                |Intent.FLAG_ACTIVITY_NEW_TASK);

        // NotificationManager, a system Service
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification with id 1 before the new one is posted under id 100.
        notificationManager.cancel(1);

        // Create an NotificationCompat.Builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        // Create the pending intent and add to the builder
        Intent notificationIntent = new Intent(context, UtilActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                |Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this receiver
        // share one PendingIntent.
        PendingIntent pintent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pintent);

        // getStringExtra returns null when the alarm carried no "string_1" extra, leaving the
        // ticker and body empty.
        String message = intent.getStringExtra("string_1");
        mBuilder.setTicker(message);
        mBuilder.setOngoing(false);
        mBuilder.setContentText(message);

        String app_name = context.getResources().getString(R.string.app_name);
        mBuilder.setContentTitle(app_name);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        // Tapping the notification dismisses it as well as opening the activity.
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setWhen(Calendar.getInstance().getTimeInMillis());
        // The fixed id 100 means each new alarm replaces the previous notification instead of
        // stacking a second one.
        notificationManager.notify(100, mBuilder.build());
    }

}
