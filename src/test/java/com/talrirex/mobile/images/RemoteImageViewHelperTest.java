package com.talrirex.mobile.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrolio.core.model.PlatformModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.TestSupport;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ListingsServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageViewHelperTest
{
	private static ListingsServer server;

	/** Downloads not finished yet. */
	private static final AtomicInteger _downloads = new AtomicInteger();

	private Executor _executor;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void countDownloads()
	{
		_executor = RemoteImagesHelper.executor;
		final Executor executor = _executor;
		RemoteImagesHelper.executor = command ->
		{
			_downloads.incrementAndGet();
			executor.execute(() ->
			{
				try
				{
					command.run();
				}
				finally
				{
					_downloads.decrementAndGet();
				}
			});
		};
	}

	@After
	public void restoreExecutor()
	{
		RemoteImagesHelper.executor = _executor;
	}

	@Test
	public void showsTheServedImageThenTheDefaultOneWhenTheImageCannotBeHad()
	{
		final PlatformModel platform = LocaleApplication.getConfig().getPlatform();
		final Drawable placeholder = new ColorDrawable(Color.GRAY);
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(182, 137));
		view.setImageDrawable(placeholder);
		final RemoteImageViewHelper helper = RemoteImageViewHelper.getHelperForImageView(view);
		// A picture that no list shows at this size: a download of another test that did not wait for it stays in flight
		helper.loadDescriptor(platform.getPictureDescriptorForAnnounce("5005", "p6"));
		_waitForDownloads();
		Drawable shown = view.getDrawable();
		if (shown instanceof TransitionDrawable)
		{
			// Faded in when downloaded, set at once when already in memory
			shown = ((TransitionDrawable) shown).getDrawable(1);
		}
		final Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		assertEquals("182x137", bitmap.getWidth() + "x" + bitmap.getHeight());

		// The view is reused for a picture that the server does not have
		helper.loadDescriptor(platform.getPictureDescriptorForAnnounce("5005", "p9"));
		_waitForDownloads();
		assertSame(placeholder, view.getDrawable());
	}

	/** Runs the main looper until the downloads are over and delivered (the download queue is static). */
	private static void _waitForDownloads()
	{
		TestSupport.waitFor(() -> _downloads.get() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
