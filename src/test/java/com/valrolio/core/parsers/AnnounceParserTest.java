/*
 * Checks two paths of the announce model. Reading an announce and its agency from service JSON
 * yields typed property values, which the property helper formats back through the raw definitions
 * into the text shown to users. Turning a search and its order into request parameters, then
 * serializing the search with JSONSerializer and reading it back, must give a search that writes
 * the same request. No server is needed: only the application's platform and resources under
 * Robolectric are used.
 */
package com.valrolio.core.parsers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.values.AdvancedInfoValue;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnounceParserTest
{
	private final Context _context = RuntimeEnvironment.getApplication();

	@Test
	public void readsAnAnnounceOfTheServiceThroughTheRawDefinitions() throws Exception
	{
		// property_type "1" and the comfort options "1,9,3" are keys into the definitions; price,
		// area and room count are plain numbers formatted by the helper.
		final JSONObject announceJSON = new JSONObject("{\"id\": \"5001\", \"locality\": \"Lyon 3e\", \"post_code\": \"69003\", \"pictures\": [\"p1\", \"p2\"],"
			+ " \"price\": 320000, \"area\": 68, \"nb_rooms\": 3, \"property_type\": \"1\", \"comfort_security\": \"1,9,3\"}");
		final JSONObject agencyJSON = new JSONObject("{\"id\": \"101\", \"account\": \"PR101\", \"name\": \"Agence du Parc\", \"email\": \"contact@agence-du-parc.example\"}");
		// Parsed for the sale universe; the agency JSON supplies the contact and the two agency
		// identifiers checked at the end.
		final AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, agencyJSON, null, null, UniverseModel.saleUniverse, _context,
			LocaleApplication.getConfig().getPlatform());
		final AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(_context);
		// The helper groups thousands with a space and appends the unit: 320000 becomes "320 000
		// €", 68 becomes "68 m²" and 3 becomes "3 pièces".
		assertEquals("320 000 €", helper.format(announce.getPropertyValue(AnnounceModel.PriceKey)));
		assertEquals("68 m²", helper.format(announce.getPropertyValue(AnnounceModel.AreaKey)));
		assertEquals("3 pièces", helper.format(announce.getPropertyValue(AnnounceModel.NumberOfRoomsKey)));
		// Type "1" is turned into its label through the property type definitions.
		assertEquals("Appartement", helper.format(announce.getPropertyValue(AnnounceModel.PropertyTypeKey)));
		// The unknown option 9 is dropped
		final AdvancedInfoValue comfort = announce.getClassedPropertyValue(AnnounceModel.AdvancedConfortSecurityInfoKey, AdvancedInfoValue.class);
		// From "1,9,3", options 1 and 3 are kept in input order and 9 is dropped; the formatted
		// text joins their labels with ", ".
		assertEquals(Arrays.asList("1", "3"), comfort.getOptions());
		assertEquals("Interphone, Gardien", helper.format(comfort));
		// The locality keeps the name and post code as given, and the picture identifiers keep the
		// order of the "pictures" array.
		assertEquals("Lyon 3e (69003) p1 p2", announce.getLocality().getName() + " (" + announce.getLocality().getPostalCode() + ") "
			+ announce.getPictureDescriptors().get(0).getIdentifier() + " " + announce.getPictureDescriptors().get(1).getIdentifier());
		// The agency's "account" field becomes the announce's Presto identifier, and its "id" the
		// agency identifier.
		assertEquals("Agence du Parc contact@agence-du-parc.example 101 PR101", announce.getContact().getName() + " "
			+ announce.getContact().getEmailAddress() + " " + announce.getAgencyIdentifier() + " " + announce.getAgencyPrestoIdentifier());
	}

	@Test
	public void writesASearchAndItsOrderIntoTheRequestAndRestoresItUnchanged() throws Exception
	{
		final SearchModel search = new SearchModel(UniverseModel.saleUniverse, new HashMap<String, CriteriaModel>());
		search.setIdentifier("s1");
		search.setName("Lyon 3e");
		// The identifier, name and read date are kept with the search for serialization but are
		// not request parameters: the request below holds only 6 keys.
		search.setReadDate(1765000000000L);
		search.setCriteria(SearchModel.AnnouncesEditionKey, new EditionIdCriteriaModel("160"));
		// The 5 is the range written as "loc_keys_range"; the locality's key "c69383" goes into
		// "loc_keys".
		search.setCriteria(SearchModel.AnnouncesLocalitiesKey, new LocalitiesCriteriaModel(new LocalityModel("c69383", LocalityLevel.CityLevel, "Lyon 3e", "69003", "160", 0), 5));
		// An upper price of 0 is written as is: the request holds [100000,0].
		search.setCriteria(SearchModel.AnnouncesPriceKey, new PriceCriteriaModel(100000, 0));
		search.setCriteria(SearchModel.AnnouncesPropertyTypesKey, new PropertyTypesCriteriaModel(Arrays.asList(new PropertyTypeValue("1", "PropertyTypeDef"),
			new PropertyTypeValue("2", "PropertyTypeDef"))));
		final JSONObject request = new JSONObject();
		search.fillParametersJSON(request);
		request.put("order", UniverseModel.saleUniverse.getAnnounceOrders(_context).findOrderDirection("price", true).getWSIdentifier());
		// request.length() of 6 proves nothing else was written: edition, loc_keys,
		// loc_keys_range, price, property_type and order.
		assertEquals("160 [\"c69383\"] 5 [100000,0] [\"1\",\"2\"] price_asc 6", request.getString("edition") + " " + request.get("loc_keys") + " "
			+ request.get("loc_keys_range") + " " + request.get("price") + " " + request.get("property_type") + " " + request.get("order") + " " + request.length());

		// The serialized text is the reference: serializing the restored search must give the same
		// text, so the round trip loses or changes no field.
		final String saved = JSONSerializer.serialize(search).toString();
		final SearchModel restored = (SearchModel) JSONSerializer.deserialize(new JSONObject(saved));
		assertEquals(saved, JSONSerializer.serialize(restored).toString());
		final JSONObject restoredRequest = new JSONObject();
		restored.fillParametersJSON(restoredRequest);
		// The order is not part of the search, so it is copied into the second request before the
		// two are compared.
		restoredRequest.put("order", request.get("order"));
		assertEquals(request.toString(), restoredRequest.toString());
	}
}
