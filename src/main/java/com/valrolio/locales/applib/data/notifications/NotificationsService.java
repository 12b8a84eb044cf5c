/*
 * Runs the announce-count check that NotificationsReceiver triggers and turns a change in the
 * total of new announces into a single status-bar notification. On start it registers as an
 * observer of SearchesPreferences, asks for a count update and, when that call returns true,
 * records the current total as a baseline. When the update callback fires, a total different from
 * that baseline posts or cancels the notification. A static counter lets screens suppress
 * notifications; it is checked both before requesting an update and before posting.
 */
package com.valrolio.locales.applib.data.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.locales.applib.ui.home.HomeActivity;

public class NotificationsService extends Service implements SearchesPreferencesObserver
{

    /**
     * Single id for every post and cancel, so a new notification replaces the previous one instead
     * of stacking.
     */
    private final static int    NOTIFICATIONID_COUNT        = 42;

    private final static String NOTIFICATIONCHANNEL_ID      = "announces";

    /**
     * Counts nested disable calls, and notifications are allowed only while it is back to zero.
     * Each disableNotifications call must therefore be paired with one enableNotifications call.
     */
    private static int          _disabledNotificationsStack = 0;

    private int                 _previousCount;

    public static final Intent createIntent(Context context)
    {
        return new Intent(context, NotificationsService.class);
    }

    public static final void disableNotifications(Context context)
    {
        _disabledNotificationsStack++;
        // On le fait ici pour être sur qu'aucune notification ne s'etait fait entre temps
        if (_disabledNotificationsStack > 0)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATIONID_COUNT);
        }
    }

    public static final void enableNotifications()
    {
        _disabledNotificationsStack--;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Registered on every start; onDestroy does the matching removal.
        SearchesPreferences.instance(this).addObserver(this);
        if (_disabledNotificationsStack == 0)
        {
            // The baseline is taken only when updateCounts returns true, and
            // onUpdatedSearchesCounts compares against it.
            if (SearchesPreferences.instance(this).updateCounts(false))
            {
                _previousCount = SearchesPreferences.instance(this).getAllNewCounts();
                CLog.i("NotificationsService: requested count update.");
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        SearchesPreferences.instance(this).removeObserver(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onUpdatedSearchesCounts()
    {
        int newCount = SearchesPreferences.instance(this).getAllNewCounts();
        if (newCount != _previousCount)
        {
            CLog.i("NotificationsService: Found " + newCount + " new ad(s) - previously " + _previousCount);
            NotificationsService.updateNotificationCount(newCount, this);
        }
    }

    @SuppressWarnings("deprecation")
    private static final void updateNotificationCount(int count, Context context)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A zero total or any active suppression cancels the notification instead of posting it.
        if ((count != 0) && (_disabledNotificationsStack <= 0))
        {
            PendingIntent i = PendingIntent.getActivity(context, 0, HomeActivity.createIntentFromNotification(context).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String notificationString;
            if (count == 1)
            {
                notificationString = context.getString(R.string.announces_notification_1_new_announce);
            } else
            {
                notificationString = context.getString(R.string.announces_notification_x_new_announces, U.formatNumber(count));
            }
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android O a channel is required; recreating an existing channel with the
                // same values has no effect, so this can run on each post.
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATIONCHANNEL_ID, context.getString(R.string.locale_app_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId(NOTIFICATIONCHANNEL_ID);
            }
            Notification notification = builder.setSmallIcon(R.drawable.l_notification_icn24).setContentTitle(context.getString(R.string.locale_app_name))
                    .setContentText(notificationString).setContentIntent(i).build();
            // Auto-cancel removes the notification once the user taps it, which opens HomeActivity
            // through the PendingIntent above.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            // The badge number is capped, e.g. 150 new announces shows 99 while the text still
            // states 150.
            if (count > 99)
            {
                notification.number = 99;
            } else
            {
                notification.number = count;
            }
            manager.notify(NOTIFICATIONID_COUNT, notification);
        } else
        {
            manager.cancel(NOTIFICATIONID_COUNT);
        }
    }
}
