package com.valrolio.locales.applib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talrirex.mobile.images.RemoteImagesHelper;
import com.valrolio.locales.applib.data.preferences.AgenciesPreferences;
import com.valrolio.locales.applib.data.preferences.AnnouncesCountPreferences;
import com.valrolio.locales.applib.data.preferences.AnnouncesPreferences;
import com.valrolio.locales.applib.data.preferences.ContactPreferences;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.home.HomeActivity;
import com.valrolio.locales.applib.ui.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ListingsServer;

/**
 * Base of the tests that run against the replacement listings server: the server is started where the app's setting
 * points for each test class; each test starts with fresh preferences and finishes the remote image downloads it starts.
 */
public abstract class TestSupport
{
	protected static ListingsServer server;

	@BeforeClass
	public static void startServer() throws IOException
	{
		server = ListingsServer.start(URI.create(System.getProperty("locale.ws.prefix", "http://localhost:8180/ws/")).getPort());
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/**
	 * Restarts the server on a copy of its data set where the list of the data file holds these items too (to fill more
	 * than a page). The test restarts it on its own data afterwards with {@link #startServer()}, once it is stopped.
	 */
	protected static void serveWithExtraItems(final String file, final String list, final JSONArray items) throws Exception
	{
		// Each call works in a new temporary directory, so the shared data under stubs/server/data
		// is never changed.
		final Path data = Files.createTempDirectory("stubserver");
		for (final File original : new File("stubs/server/data").listFiles())
		{
			Files.copy(original.toPath(), data.resolve(original.getName()));
		}
		final JSONObject content = new JSONObject(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
		// The items go after the existing ones of the list, which keep their order.
		for (int index = 0; index < items.length(); index++)
		{
			content.getJSONArray(list).put(items.get(index));
		}
		Files.write(data.resolve(file), content.toString().getBytes(StandardCharsets.UTF_8));
		// The running server is stopped first, so the restart can take the same port.
		server.stop();
		// The property is set only around this start and cleared after it, even if the start
		// fails, so a later startServer() serves the default data again.
		System.setProperty("stubserver.data", data.toString());
		try
		{
			startServer();
		}
		finally
		{
			System.clearProperty("stubserver.data");
		}
	}

	/**
	 * Runs the main looper until the remote image downloads have finished: their queue is static and outlives a test,
	 * whose main looper is dropped at its end.
	 */
	@After
	public void finishImages() throws Exception
	{
		// The downloads counter is read by reflection on every poll, and the wait ends when it is
		// 0.
		final Field running = RemoteImagesHelper.class.getDeclaredField("_running");
		running.setAccessible(true);
		waitFor(() ->
		{
			try
			{
				return running.getInt(null) == 0;
			}
			catch (IllegalAccessException exception)
			{
				throw new RuntimeException(exception);
			}
		});
	}

	/** Forgets the preference singletons: each keeps the files of the first test that asked for it. */
	@Before
	public void resetPreferences() throws ReflectiveOperationException
	{
		for (final Class<?> preferences : new Class<?>[] { SearchesPreferences.class, AnnouncesCountPreferences.class,
				AnnouncesPreferences.class, AgenciesPreferences.class, ContactPreferences.class })
		{
			// Clearing the singleton makes the next instance() call build a new one on this test's
			// files.
			final Field instance = preferences.getDeclaredField("_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/**
	 * Home as the user reaches it, from the launcher's splash screen (which starts Home and finishes), showing the
	 * section of the menu at that position.
	 */
	public static ActivityController<HomeActivity> launchHome(final int section)
	{
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The splash screen finishes itself after starting Home. Waiting for that makes
		// getNextStartedActivity return Home's intent.
		waitFor(() -> main.get().isFinishing());
		final Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// The splash screen is torn down before Home is built, as happens when it finishes on a
		// device.
		main.pause().stop().destroy();
		final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		// The section is a position in the menu list, and 0 leaves Home on its default section.
		// The header's left button opens that menu.
		if (section != 0)
		{
			home.get().findViewById(R.id.header_left_button).performClick();
			((ListView) home.get().findViewById(R.id.menu_list)).performItemClick(null, section, section);
		}
		return home;
	}

	/** Runs the main looper until the condition holds (web results arrive there from worker threads). */
	public static void waitFor(final BooleanSupplier condition)
	{
		// The deadline is 15 seconds in all. fail() throws, which is the only way out of the loop
		// besides the condition holding.
		final long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			// Idling first delivers what worker threads posted before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			try
			{
				// The short sleep gives worker threads time between two idles.
				Thread.sleep(10);
			}
			catch (InterruptedException exception)
			{
				throw new RuntimeException(exception);
			}
		}
	}
}
