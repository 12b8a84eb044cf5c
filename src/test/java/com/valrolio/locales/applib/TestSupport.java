package com.valrolio.locales.applib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrolio.locales.applib.data.preferences.AnnouncesCountPreferences;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.ListingsServer;

/** Starts the replacement listings server where the app's setting points, and waits on the main looper. */
public final class TestSupport
{
	public static ListingsServer startServer() throws IOException
	{
		return ListingsServer.start(URI.create(System.getProperty("locale.ws.prefix", "http://localhost:8180/ws/")).getPort());
	}

	/** Forgets the preference singletons: each keeps the files of the first test that asked for it. */
	public static void resetPreferences() throws ReflectiveOperationException
	{
		for (final Class<?> preferences : new Class<?>[] { SearchesPreferences.class, AnnouncesCountPreferences.class })
		{
			final Field instance = preferences.getDeclaredField("_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (web results arrive there from worker threads). */
	public static void waitFor(final BooleanSupplier condition)
	{
		final long end = System.currentTimeMillis() + 15000;
		while (true)
		{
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
				Thread.sleep(10);
			}
			catch (InterruptedException exception)
			{
				throw new RuntimeException(exception);
			}
		}
	}
}
