/*
 * Exercises Home's list of latest announces against the test server: the rows, the analytics page
 * view, the loading indicator, and the refresh and menu buttons. It also covers a service prefix
 * lacking its final slash, a splash left early, and an unreachable server. listedAnnounces renders
 * each adapter row and flattens it to one string, so tests compare whole lists at once. Tests that
 * stop the inherited server start it again in finally so later tests still reach it.
 */
package com.valrolio.locales.applib.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.at.ATTag;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport
{
	/** The rows of Home's latest announces: "price | city | type • area • rooms". */
	public static List<String> listedAnnounces(final HomeActivity home)
	{
		final ListView list = home.findViewById(R.id.last_announces);
		final ListAdapter adapter = list.getAdapter();
		final List<String> rows = new ArrayList<String>();
		for (int index = 0; index < adapter.getCount(); index++)
		{
			// Each row is rendered without a recycled view. Rows lacking a price view are skipped,
			// so only announce rows are listed.
			final View row = adapter.getView(index, null, list);
			final TextView price = row.findViewById(R.id.announce_price);
			if (price != null)
			{
				// Properties text may span lines; newlines become spaces so each row fits in one
				// string.
				rows.add(price.getText() + " | " + ((TextView) row.findViewById(R.id.announce_locality)).getText() + " | "
						+ ((TextView) row.findViewById(R.id.announce_properties)).getText().toString().replace('\n', ' '));
			}
		}
		return rows;
	}

	@Test
	public void splashOpensHomeWithTheNewestGalleryAnnounces()
	{
		// Hits go to a shared static list, so it is cleared first and its last entry is the one
		// sent after the focus change.
		ATTag.HITS.clear();
		final HomeActivity home = launchHome(0).get();
		home.onWindowFocusChanged(true);
		assertEquals("last_announces_pageview", ATTag.HITS.get(ATTag.HITS.size() - 1).get("p"));
		assertEquals("[465 000 € | Villeurbanne (69100) | Maison 120 m² • 5 pièces, "
				+ "320 000 € | Lyon 3e (69003) | Appartement 68 m² • 3 pièces, "
				+ "690 000 € | Écully (69130) | Maison 180 m² • 6 pièces]", listedAnnounces(home).toString());
		assertEquals(View.GONE, home.findViewById(R.id.last_loading).getVisibility());
	}

	@Test
	public void aServicePrefixWithoutItsFinalSlashReachesTheServer()
	{
		// Falls back to the default prefix when the property is unset. Dropping its last character
		// removes the trailing slash, so ".../ws/" becomes ".../ws".
		final String prefix = System.getProperty("locale.ws.prefix", "http://localhost:8180/ws/");
		System.setProperty("locale.ws.prefix", prefix.substring(0, prefix.length() - 1));
		try
		{
			// The application's onCreate runs again so it reads the altered property. The original
			// value is restored in finally, so later tests use the normal prefix.
			RuntimeEnvironment.getApplication().onCreate();
		}
		finally
		{
			System.setProperty("locale.ws.prefix", prefix);
		}
		// Three rows show the requests still reached the server without the slash.
		assertEquals(3, listedAnnounces(launchHome(0).get()).size());
	}

	@Test
	public void theSplashLeftBeforeTheAnnouncesArriveOpensHomeOnReturn()
	{
		// The splash is created, started and at once stopped, as if the user left before the
		// gallery announces arrived.
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().stop();
		final AnnouncesHolder holder = ReflectionHelpers.getField(main.get(), "_galleryAnnounceHolder");
		// Waits for whichever comes first, the announces landing in the splash's holder or the
		// splash finishing; it must not have finished while stopped.
		TestSupport.waitFor(() -> main.get().isFinishing() || holder.size() > 0);
		assertFalse(main.get().isFinishing());
		// Returning to the splash opens Home, after which the splash finishes.
		main.restart().resume();
		TestSupport.waitFor(() -> main.get().isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshReloadsAndTheMenuOpensAndCloses()
	{
		final HomeActivity home = launchHome(0).get();
		final View loading = home.findViewById(R.id.last_loading);
		// The refresh button shows the loading view at once and hides it when the reload ends.
		home.findViewById(R.id.header_right_button_1).performClick();
		assertEquals(View.VISIBLE, loading.getVisibility());
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(3, listedAnnounces(home).size());

		final View menu = home.findViewById(R.id.home_sections_menu);
		home.findViewById(R.id.header_left_button).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// A click on the menu view itself closes it.
		menu.performClick();
		assertEquals(View.GONE, menu.getVisibility());
		home.findViewById(R.id.header_left_button).performClick();
		final ListView sections = menu.findViewById(R.id.menu_list);
		assertEquals(7, sections.getAdapter().getCount());
		// Picking position 1 closes the menu and brings up the searches section, whose new-search
		// view becomes visible.
		sections.performItemClick(null, 1, 1);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.searches_new).getVisibility());
	}

	@Test
	public void homeOpensWhenTheServerCannotBeReached() throws Exception
	{
		// With the server down, Home still opens with no rows and the loading view ends hidden.
		server.stop();
		try
		{
			final HomeActivity home = launchHome(0).get();
			assertEquals(0, listedAnnounces(home).size());
			TestSupport.waitFor(() -> home.findViewById(R.id.last_loading).getVisibility() == View.GONE);
		}
		finally
		{
			startServer();
		}
	}
}
