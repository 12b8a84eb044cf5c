package com.valrolio.locales.applib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrirex.mobile.images.RemoteImagesHelper;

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

	/**
	 * Runs the main looper until the remote image downloads have finished: their queue is static and outlives a test,
	 * whose main looper is dropped at its end.
	 */
	public static void waitForImages() throws Exception
	{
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
