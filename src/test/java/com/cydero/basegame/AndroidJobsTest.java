/*
 * Tests the platform jobs that NativeUtils runs through the activity: notifications scheduled with
 * AlarmManager, the store rating link with its fallback alert, the connectivity check, finishing
 * the app, and CommonDialog. Each test starts a fresh activity and drives the Android services
 * through Robolectric shadows rather than real hardware.
 */
package com.cydero.basegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.nws.digger1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class AndroidJobsTest extends AppTestBase {
    @Test
    public void pushNotificationPostsWhenAlarmFires() throws Exception {
        UtilActivity activity = start(newDeviceId());
        long now = System.currentTimeMillis();
        // The first character of the message becomes the alarm's request code and the rest its
        // text; the second argument is seconds. "3Come back and dig" at 60 gives request code 3
        // and a trigger about 60000 ms from now.
        NativeUtils.pushNotification("3Come back and dig", 60);
        NativeUtils.pushNotification("4Dig again", 120);

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The earliest alarm, the 60-second one, comes first.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // Up to 5 s are allowed between reading the clock and scheduling the alarm.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
        assertEquals(3, shadowOf(alarm.operation).getRequestCode());
        assertEquals("Come back and dig", shadowOf(alarm.operation).getSavedIntent().getStringExtra("string_1"));

        // Firing the alarm and draining the main looper lets the receiver post notification 100
        // with the app name as title, the text as body and ticker, the launcher icon, and a
        // content intent that opens UtilActivity.
        alarm.operation.send();
        idle();
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and dig", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Come back and dig", notification.tickerText);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        PendingIntent open = notification.contentIntent;
        assertEquals(UtilActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rateAppOpensStoreOrAlerts() {
        UtilActivity activity = start(newDeviceId());
        // The first call starts a market view intent for the app's package, which Robolectric
        // accepts without resolving it.
        NativeUtils.rateApp();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nws.digger1", store.getDataString());

        // With activity checks on, an intent that nothing resolves makes startActivity throw, so
        // the second rateApp shows the alert with an OK neutral button instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        NativeUtils.rateApp();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Couldn't launch the PlayStore", shadowOf(alert).getMessage().toString());
        assertEquals(activity.getString(android.R.string.ok), alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    }

    @Test
    public void checkOnlineFollowsNetwork() {
        UtilActivity activity = start(newDeviceId());
        assertTrue(NativeUtils.checkOnline());
        // A null active network is the case that checkOnline reads as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NativeUtils.checkOnline());
    }

    @Test
    public void killAppFinishes() {
        UtilActivity activity = start(newDeviceId());
        NativeUtils.killApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commonDialogShowsMessageAndStays() {
        UtilActivity activity = start(newDeviceId());
        // The dialog shows the string in tvConfirm with link movement, so links in it can be
        // tapped, and a back press leaves it showing.
        CommonDialog dialog = new CommonDialog(activity, R.string.fail_show_achievements);
        dialog.show();
        TextView text = dialog.findViewById(R.id.tvConfirm);
        assertEquals(activity.getString(R.string.fail_show_achievements), text.getText().toString());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
