package com.valrolio.locales.applib.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ListingsServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	private static ListingsServer server;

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

	@Test
	public void splashOpensHomeWithTheNewestGalleryAnnounces()
	{
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> main.isFinishing());
		final Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		final ListView list = activity.findViewById(R.id.last_announces);
		final ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			final View row = adapter.getView(i, null, list);
			final TextView price = row.findViewById(R.id.announce_price);
			final TextView locality = row.findViewById(R.id.announce_locality);
			final TextView properties = row.findViewById(R.id.announce_properties);
			System.out.println((price == null ? "more" : price.getText() + " | " + locality.getText() + " | " + properties.getText()));
		}
		assertTrue(adapter.getCount() > 0);
	}
}
