package com.valrolio.locales.applib;

import android.widget.TextView;

import com.valrolio.locales.applib.ui.home.HomeActivity;
import com.valrolio.locales.applib.ui.home.HomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: the replacement listings server, then the launcher activity under Robolectric, followed to
 * Home, whose screen is printed. Run by the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestSupport
{
	@Test
	public void start()
	{
		// Section 0 is the first menu entry, so no menu click happens. The call returns once the
		// splash screen has finished and Home is set up.
		final HomeActivity home = launchHome(0).get();
		System.out.println("Home, section " + home.getPageViewKey() + " ("
				+ ((TextView) home.findViewById(R.id.last_update_hour)).getText() + ")");
		// The listed announces of Home's current section, one per line.
		for (final String announce : HomeTest.listedAnnounces(home))
		{
			System.out.println("  " + announce);
		}
	}
}
