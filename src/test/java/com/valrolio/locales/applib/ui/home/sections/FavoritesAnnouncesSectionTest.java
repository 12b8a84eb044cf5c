/*
 * Saves an announce from its details screen and stops the server, then checks the home screen's
 * favourites section. The saved announce must still be listed from local data, and a confirmed
 * long press must remove exactly that row. The server is restarted in the finally block.
 */
package com.valrolio.locales.applib.ui.home.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.details.HomeDetails;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAnnouncesSectionTest extends TestSupport
{
	@Test
	public void favouriteIsListedOfflineAndLongPressRemovesIt() throws Exception
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		details.findViewById(R.id.header_right_button_1).performClick();
		details.findViewById(R.id.favorites_announce).performClick();
		server.stop();
		try
		{
			final HomeActivity home = TestSupport.launchHome(0).get();
			home.findViewById(R.id.header_left_button).performClick();
			((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, 4, 4);
			final ListView favourites = home.findViewById(R.id.favorites_list);
			final int count = favourites.getAdapter().getCount();
			// The row is found by its price text rather than by an assumed position, because other
			// favourites may already be stored, as the count check below allows.
			final int row = _rowOf("320 000 €", favourites);
			assertTrue(row >= 0);
			assertEquals("Lyon 3e (69003)", _text(favourites.getAdapter().getView(row, null, favourites), R.id.announce_locality));

			// The listener is called directly with a null view, so the app's handler must work
			// from the position alone.
			favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, row, row);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work that the dialog click queued on the main looper before the adapter is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(count - 1, favourites.getAdapter().getCount());
			assertEquals(-1, _rowOf("320 000 €", favourites));
			// The empty view shows only if this was the last favourite: a count of 1 gives
			// VISIBLE, while a count of 3 leaves 2 rows and GONE.
			assertEquals(count == 1 ? View.VISIBLE : View.GONE, home.findViewById(R.id.favorites_empty).getVisibility());
		}
		finally
		{
			startServer();
		}
	}

	/**
	 * Builds each row with no recycled view and compares its price text; it returns the first
	 * match, or -1 when none matches.
	 */
	private static int _rowOf(final String price, final ListView list)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if (price.equals(_text(list.getAdapter().getView(i, null, list), R.id.announce_price)))
			{
				return i;
			}
		}
		return -1;
	}

	private static String _text(final View row, final int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
