/*
 * Tests the background service that counts new announces for saved alerts and posts or removes one
 * notification, run under Robolectric against the listings server. Each test saves an alert
 * through SearchesPreferences and starts the service with startCommand. It then idles the main
 * looper until the notification manager or the log shows the result. A static count kept by the
 * service is reset before each test. The failure test stops the shared server and restarts it in
 * finally, so the class's later tests and its closing stopServer still find a server running.
 */
package com.valrolio.locales.applib.data.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.lang.reflect.Field;
import java.time.Instant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest extends TestSupport
{
	/**
	 * Runs before every test because the field is static and survives between test classes; the
	 * first test needs the count at zero to get a notification at all.
	 */
	@Before
	public void forgetEarlierScreens() throws Exception
	{
		// Screens that earlier test classes left undestroyed still count as open.
		final Field openScreens = NotificationsService.class.getDeclaredField("_disabledNotificationsStack");
		openScreens.setAccessible(true);
		openScreens.setInt(null, 0);
	}

	@Test
	public void alarmNotifiesTheNewAnnouncesOfTheAlertsWhileNoScreenIsOpen() throws Exception
	{
		final Application application = RuntimeEnvironment.getApplication();
		// 2 sale announces of the edition published since 6 Dec.
		_saveAlert("Tout", "2026-12-06T00:00:00Z");
		// The alarm is read right after the alert is saved, and it must repeat every hour.
		final ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		// Firing the PendingIntent only records a service start on the shadow application; the
		// service is then built from that intent.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent start = shadowOf(application).getNextStartedService();
		assertEquals(NotificationsService.class.getName(), start.getComponent().getClassName());
		// Each later command uses a new start id (2, then 3), so each one is a separate run of the
		// service.
		final ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class, start).create().startCommand(0, 1);
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
		// Results come back to the main looper from worker threads, so waitFor idles it until
		// exactly one notification exists, or fails after 15 seconds.
		TestSupport.waitFor(() -> notifications.size() == 1);
		final Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("2 nouvelles annonces pour vos alertes", shadowOf(notification).getContentText().toString());

		// No new announce any more (the alert was narrowed in the editor): the notification goes.
		final SearchModel alert = SearchesPreferences.instance(application).readAllSearches(true, false).get(0);
		// A price range of 1 to 2 leaves the alert with no matching announce, so the next command
		// must cancel the notification.
		alert.setCriteria("price", new PriceCriteriaModel(1, 2));
		SearchesPreferences.instance(application).save(alert);
		service.startCommand(0, 2);
		TestSupport.waitFor(() -> notifications.size() == 0);

		// Tapped, it opens Home on the alerts; with this screen open, 2 new announces again are not notified.
		final SearchModel widened = SearchesPreferences.instance(application).readAllSearches(true, false).get(0);
		widened.setCriteria("price", new PriceCriteriaModel(0, 0));
		SearchesPreferences.instance(application).save(widened);
		// The third command runs after Home is created but before it starts, so the test checks
		// that a created Home already holds the notification back.
		final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
		service.startCommand(0, 3);
		home.start().postCreate(null).resume().visible();
		final ListView alerts = home.get().findViewById(R.id.searches_list);
		// The count is read from the first alert's row view, built through the adapter.
		TestSupport.waitFor(() -> "2 nouvelles annonces".equals(((TextView) alerts.getAdapter().getView(0, null, alerts).findViewById(R.id.search_new_announces)).getText().toString()));
		assertEquals(0, notifications.size());
		home.pause().stop().destroy();
		service.destroy();
	}

	@Test
	public void serverFailureKeepsTheCountsAndNotifiesNothing() throws Exception
	{
		final Application application = RuntimeEnvironment.getApplication();
		// The alert starts with 3 new announces stored; a failed refresh must keep this number.
		final SearchModel alert = _saveAlert("Tout", "2026-12-06T00:00:00Z");
		alert.setNewCount(3);
		SearchesPreferences.instance(application).save(alert);
		// With the server down, every web request fails.
		server.stop();
		try
		{
			final ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class).create().startCommand(0, 1);
			// Failures are counted from the log, because a failed run posts nothing that could be
			// awaited.
			TestSupport.waitFor(() -> _countFailures() == 1);
			assertEquals(0, shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).size());
			service.destroy();
			// Opening Home from the notification intent refreshes once more and logs a second
			// failure, yet the row still shows the stored count.
			final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntentFromNotification(application)).setup();
			TestSupport.waitFor(() -> _countFailures() == 2);
			final ListView alerts = home.get().findViewById(R.id.searches_list);
			assertEquals("3 nouvelles annonces", ((TextView) alerts.getAdapter().getView(0, null, alerts).findViewById(R.id.search_new_announces)).getText().toString());
			home.pause().stop().destroy();
		}
		finally
		{
			startServer();
		}
	}

	private static long _countFailures()
	{
		// Counts the log entries whose message starts with the helper's exception prefix.
		return ShadowLog.getLogsForTag("Talrirex").stream().filter(log -> log.msg.startsWith("SearchesNotificationsHelper: Exception")).count();
	}

	private static SearchModel _saveAlert(final String name, final String readDate)
	{
		// Builds a sale alert limited to the configured edition, with its read date in epoch
		// milliseconds, and saves it. The model is returned so the caller can change it and save
		// again.
		final SearchesPreferences preferences = SearchesPreferences.instance(RuntimeEnvironment.getApplication());
		final SearchModel search = new SearchModel();
		search.setIdentifier(preferences.generateSearchIdentifier());
		search.setUniverse(UniverseModel.saleUniverse);
		search.setCreationDate(System.currentTimeMillis());
		search.setCriteria("edition", new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));
		search.setName(name);
		search.setReadDate(Instant.parse(readDate).toEpochMilli());
		preferences.save(search);
		return search;
	}
}
