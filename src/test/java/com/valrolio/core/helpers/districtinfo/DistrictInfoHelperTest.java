/*
 * Checks that two DistrictInfoHelper instances asking for the same post code share one
 * DistrictInfoModel: the first waits for a request, the second gets the same object at once, and
 * each reports one update to its callback.
 */
package com.valrolio.core.helpers.districtinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valrolio.core.model.PlatformModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistrictInfoHelperTest extends TestSupport
{
	@Test
	public void aSecondAskForTheSamePostCodeIsAnsweredFromTheCache()
	{
		final PlatformModel platform = LocaleApplication.getConfig().getPlatform();
		final List<DistrictInfoHelper> updated = new ArrayList<>();
		final DistrictInfoHelper first = new DistrictInfoHelper(updated::add);
		first.retrieveForPostCode("69003", true, platform);
		// Only the first helper is waited for; the second is checked straight after its call, so
		// an answer that needed a request would leave its info null and fail assertSame.
		TestSupport.waitFor(() -> first.getDistrictInfo() != null);
		assertEquals(14, first.getDistrictInfo().getDistrictMarks().getGlobalMark());

		// Answered at once, without a request
		final DistrictInfoHelper second = new DistrictInfoHelper(updated::add);
		second.retrieveForPostCode("69003", true, platform);
		assertSame(first.getDistrictInfo(), second.getDistrictInfo());
		// The callback list holds each helper once, in call order.
		assertEquals(Arrays.asList(first, second), updated);
	}
}
