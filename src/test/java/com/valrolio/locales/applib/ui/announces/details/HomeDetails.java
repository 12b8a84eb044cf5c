package com.valrolio.locales.applib.ui.announces.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import org.robolectric.Robolectric;

/** Reaches the announce details as the user does: splash, Home's latest announces, tap on a row. */
public final class HomeDetails
{
	/**
	 * Not meant to be instantiated; it only holds the static helpers below.
	 */
	private HomeDetails()
	{
	}

	/** The intent Home starts for a tap on a row of its list (newest gallery announces: 5003 Villeurbanne, 5001 Lyon 3e, 5005 Écully). */
	public static Intent tap(final HomeActivity home, final int row)
	{
		final ListView list = home.findViewById(R.id.last_announces);
		// No view is passed, and the row is given as both position and id.
		list.performItemClick(null, row, row);
		final Intent details = shadowOf(home).getNextStartedActivity();
		// Fails here if the tap started anything other than the announce details.
		assertEquals(AnnouncesDetailsActivity.class.getName(), details.getComponent().getClassName());
		return details;
	}

	/** The details of a row once get_ad has completed it (share is enabled only then). */
	public static AnnouncesDetailsActivity open(final int row)
	{
		final AnnouncesDetailsActivity details = Robolectric.buildActivity(AnnouncesDetailsActivity.class, tap(TestSupport.launchHome(0).get(), row)).setup().get();
		waitForCompletion(details);
		return details;
	}

	/**
	 * Returns only once share is enabled, so callers never read a page that get_ad has not yet
	 * filled.
	 */
	public static void waitForCompletion(final AnnouncesDetailsActivity details)
	{
		TestSupport.waitFor(() -> details.findViewById(R.id.header_right_button_2).isEnabled());
	}
}
