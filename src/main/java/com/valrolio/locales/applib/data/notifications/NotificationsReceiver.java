/*
 * Schedules a repeating broadcast alarm that starts NotificationsService each time it fires, so
 * the service can check for new announces. setAlarm and cancelAlarm build equal PendingIntents, so
 * a cancel removes the alarm set earlier.
 */
package com.valrolio.locales.applib.data.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.valrolio.locales.applib.LocaleApplication;

public class NotificationsReceiver extends BroadcastReceiver
{

    public static Intent createIntent(Context context)
    {
        return new Intent(context, NotificationsReceiver.class);
    }

    public static PendingIntent createPendingIntent(Context context)
    {
        // Request code 0 and the same target class give an equal PendingIntent on every call,
        // which lets cancelAlarm match setAlarm.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationsReceiver.class), PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelAlarm(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(createPendingIntent(context));
    }

    public static void setAlarm(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The first firing is due now and later ones
        // follow the configured cooldown, with inexact timing that the system may batch.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), LocaleApplication.getConfig()
                .getAnnouncesNotificationCooldownTime(), createPendingIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(NotificationsService.createIntent(context));
    }

}
