package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web client which allows to send emails.
 */
public class SendMailWebClient extends JSONWebClient<SendMailWebClientListener> {

	/**
	 * Contact mode from ad to agency.
	 * 
	 */
	private static int MODE_FROMADTOAGENCY = 1;

	/**
	 * Contact mode from agency to agency.
	 * 
	 */
	private static int MODE_FROMAGENCYTOAGENCY = 2;

	/**
	 * Contact mode from ad to friend.
	 * 
	 */
	private static int MODE_FROMADTOFRIEND = 3;

	/**
	 * A context to pass to this web client.
	 * 
	 */
	private final Context _context;

	/**
	 * Writes some announce properties to a JSON object.
	 * 
	 * @param json
	 *            The JSON object to write to.
	 * @param announce
	 *            An announce containing the values to write to the JSON object.
	 * @throws JSONException
	 *             In case of write error.
	 */
	private static void _writeAnnouncePropertiesToJson(final JSONObject json,
			final AnnounceModel announce) throws JSONException {
		// A null announce writes nothing, so no announce keys are sent at all.
		if (announce != null) {
			// Gets the announce type.
			final PropertyTypeValue propertyType = announce
					.getClassedPropertyValue("propertyType",
							PropertyTypeValue.class);
			// Writes the announce identifier.
			_putIfNotNullOrEmpty(json, "id", announce.getIdentifier());
			if (propertyType != null) {
				// Writes the announce type.
				_putIfNotNullOrEmpty(json, "property_type",
						propertyType.getIdentifier());
			}
			// Writes the announce area.
			_putIfNotNullOrEmpty(
					json,
					"area",
					_getStringForIntegerValuePropertyKey(announce,
							"area"));
			// Writes the announce rooms count.
			_putIfNotNullOrEmpty(
					json,
					"nb_rooms",
					_getStringForIntegerValuePropertyKey(announce,
							"numberOfRooms"));
			// Writes the announce price.
			_putIfNotNullOrEmpty(
					json,
					"price",
					_getStringForIntegerValuePropertyKey(announce,
							"price"));
			// Gets the locality.
			final LocalityModel locality = announce.getLocality();
			if (locality != null) {
				// Writes the locality name.
				_putIfNotNullOrEmpty(json, "locality", locality.getName());
				// Writes the post code.
				_putIfNotNullOrEmpty(json, "post_code",
						locality.getPostalCode());
			}
			// Writes the announce text.
			_putIfNotNullOrEmpty(
					json,
					"text",
					_getStringForStringValuePropertyKey(announce,
							"text"));
			// Only the first picture is sent, and only when the announce has at least one.
			if (announce.getPictureDescriptors().size() > 0) {
				// Writes an announce picture.
				_putIfNotNullOrEmpty(json, "picture",
						announce
								.getPictureDescriptors().get(0).getIdentifier());
			}
			// Writes the announce link.
			_putIfNotNullOrEmpty(json, "link", announce.getLink());
		}
	}

	/**
	 * Writes some announce's agency properties to a JSON object.
	 * 
	 * @param json
	 *            The JSON object to write to.
	 * @param announce
	 *            The announce to deduce agency from.
	 * @throws JSONException
	 *             In case of write error.
	 */
	private static void _writeAgencyPropertiesToJson(final JSONObject json,
			final AnnounceModel announce) throws JSONException {
		// Writes the agency identifier.
		_putIfNotNullOrEmpty(json, "agency", announce.getAgencyIdentifier());
		// Writes the account identifier.
		_putIfNotNullOrEmpty(json, "account",
				announce.getAgencyPrestoIdentifier());
	}

	/**
	 * Writes some agency properties to a JSON object.
	 * 
	 * @param json
	 *            The JSON object to write to.
	 * @param agency
	 *            The agency to use.
	 * @throws JSONException
	 *             In case of write error.
	 */
	private static void _writeAgencyPropertiesToJson(final JSONObject json,
			final AgencyModel agency) throws JSONException {
		// Writes the agency identifier.
		_putIfNotNullOrEmpty(json, "agency", agency.getIdentifier());
		// Writes the account identifier.
		_putIfNotNullOrEmpty(json, "account", agency.getPrestoIdentifier());
	}

	/**
	 * Gets the string representation of an integer value property.
	 * 
	 * @param announce
	 *            The announce to get property from.
	 * @param propertyKey
	 *            The property key to get a string representation for.
	 * @return A string representing the property, or null if it is missing or
	 *         zero.
	 */
	private static String _getStringForIntegerValuePropertyKey(
			final AnnounceModel announce, final String propertyKey) {
		// A property that is missing or of another value type is treated like a zero.
		final IntegerValue v = U.get(announce.getPropertyValue(propertyKey),
				IntegerValue.class);
		int value = 0;
		if (v != null) {
			value = v.getValue();
		}
		// Zero counts as missing, so its key is left out. For example, an area of 0 sends no
		// "area" key, while 45 sends "45".
		return value != 0 ? "" + value : null;
	}

	/**
	 * Gets the string representation of a string value property.
	 * 
	 * @param announce
	 *            The announce to get property from.
	 * @param propertyKey
	 *            The property key to get a string representation for.
	 * @return A string representing the property.
	 */
	private static String _getStringForStringValuePropertyKey(
			final AnnounceModel announce, final String propertyKey) {
		final StringValue v = U.get(announce.getPropertyValue(propertyKey),
				StringValue.class);
		String value = null;
		if (v != null) {
			value = v.getValue();
		}
		return value;
	}

	/**
	 * Puts a possibly null or empty property in a JSON object.
	 * 
	 * @param json
	 *            A JSON object to put value in.
	 * @param key
	 *            A the key to use for this property.
	 * @param value
	 *            The value to write.
	 * @return True if value has been written. False else.
	 * @throws JSONException
	 *             In case an error occurred when writing value to JSON.
	 */
	private static boolean _putIfNotNullOrEmpty(final JSONObject json,
			final String key, final String value) throws JSONException {
		boolean res = false;
		// Empty strings are skipped as well as nulls, so the key is absent rather than sent as "".
		if (value != null && value.length() > 0) {
			// The value is neither null nor empty.
			json.put(key, value);
			res = true;
		}
		return res;
	}

	/**
	 * Constructs a new instance of SendMailWebClient.
	 * 
	 * @param listener
	 *            A listener to report to.
	 * @param context
	 *            The context to use.
	 */
	public SendMailWebClient(final SendMailWebClientListener listener, final Context context) {
		super(listener, 10000, false);
		_context = context;
	}

	/**
	 * Launches a contact from ad to agency.
	 * 
	 * @param announce
	 *            The announce target.
	 * @param fromName
	 *            The user name.
	 * @param fromAddress
	 *            The user email address.
	 * @param fromPhonenumber
	 *            A phone number.
	 * @param message
	 *            The message to send.
	 * @param campaignAction
	 *            The campaign action.
	 * @param platform
	 *            The platform to use.
	 * @return Whether the web client was successfully launched.
	 */
	public boolean launchFromAdToAgency(final AnnounceModel announce,
			final String fromName, final String fromAddress,
			final String fromPhonenumber, final String message,
			final String campaignAction, final PlatformModel platform) {
		boolean res = false;
		// Gets origin model universe.
		final UniverseModel universe = announce.getUniverse();
		// Gets the contact informations.
		final ContactModel contactModel = announce.getContact();
		// Without a contact email address, no request is made and false is returned.
		if (contactModel != null && contactModel.getEmailAddress() != null) {
			res = launch(universe, MODE_FROMADTOAGENCY, campaignAction,
					fromName, fromAddress, fromPhonenumber,
					contactModel.getEmailAddress(), message, announce, null,
					platform);
		}
		return res;
	}

	/**
	 * Launches a contact from agency to agency.
	 * 
	 * @param targetAgency
	 *            The agency targeted.
	 * @param fromName
	 *            The user name.
	 * @param fromAddress
	 *            The user email address.
	 * @param fromPhoneNumber
	 *            A phone number.
	 * @param message
	 *            The message to send.
	 * @param campaignAction
	 *            The campaign action.
	 * @param platform
	 *            The platform to use.
	 * @return Whether the web client was successfully launched.
	 */
	public boolean launchFromAgencyToAgency(final AgencyModel targetAgency,
			final String fromName, final String fromAddress,
			final String fromPhoneNumber, final String message,
			final String campaignAction, final PlatformModel platform) {
		boolean res = false;
		// Without an agency email address, no request is made and false is returned.
		if (targetAgency != null && targetAgency.getEmailAddress() != null) {
			res = launch(null, MODE_FROMAGENCYTOAGENCY, campaignAction,
					fromName, fromAddress, fromPhoneNumber,
					targetAgency.getEmailAddress(), message, null,
					targetAgency, platform);
		}
		return res;
	}

	/**
	 * Launches a contact from ad to friend.
	 * 
	 * @param announce
	 *            The announce target.
	 * @param fromName
	 *            The user name.
	 * @param fromAddress
	 *            The user email address.
	 * @param friendAddress
	 *            The address of a friend.
	 * @param message
	 *            The message to send.
	 * @param campaignAction
	 *            The campaign action.
	 * @param platform
	 *            The platform to use.
	 * @return Whether the web client was successfully launched.
	 */
	public boolean launchFromAdToFriend(final AnnounceModel announce,
			final String fromName, final String fromAddress,
			final String friendAddress, final String message,
			final String campaignAction, final PlatformModel platform) {
		boolean res = false;
		// Gets origin model universe.
		final UniverseModel universe = announce.getUniverse();
		// Friend mode always passes a null phone number, so "tel" is never sent. The friend
		// address itself is not checked here.
		res = launch(universe, MODE_FROMADTOFRIEND, campaignAction, fromName,
				fromAddress, null, friendAddress, message, announce, null,
				platform);
		return res;
	}

	/**
	 * Launches the web client with all important information.
	 * 
	 * @param universe
	 *            A universe, or null.
	 * @param mode
	 *            The mode to use.
	 * @param campaignAction
	 *            The campaign action.
	 * @param fromName
	 *            The user name.
	 * @param fromAddress
	 *            The user email address.
	 * @param phoneNumber
	 *            A phone number.
	 * @param toAddress
	 *            The user target address.
	 * @param message
	 *            The message to send.
	 * @param announce
	 *            The announce target.
	 * @param agency
	 *            The agency targeted.
	 * @param platform
	 *            The platform to use.
	 * @return Whether the web client was successfully launched.
	 */
	private boolean launch(final UniverseModel universe, final int mode,
			final String campaignAction, final String fromName,
			final String fromAddress, final String phoneNumber,
			final String toAddress, final String message,
			final AnnounceModel announce, final AgencyModel agency,
			final PlatformModel platform) {

		try {

			// Creates a json object which will be sent.
			final JSONObject parametersJSON = new JSONObject();
			// Default endpoint, used unless the universe supplies custom settings.
			String endPoint = "send_mail";
			// Gets the custom settings of the universe, if any.
			final WebClientSettings customSettings = universe != null
					? universe.getWebClientSettings("SendMail", _context)
					: null;

			// Custom parameters are applied before the fixed keys below, so a same-named key
			// written later replaces the custom one.
			if (customSettings != null) {
				endPoint = customSettings.getEndPoint();
				customSettings.applyParameters(parametersJSON);
			}

			if (announce != null) {
				_writeAnnouncePropertiesToJson(parametersJSON, announce);
				// The agency keys are taken from the announce only in ad-to-agency mode. Friend
				// mode sends the announce keys without them.
				if (mode == MODE_FROMADTOAGENCY) {
					_writeAgencyPropertiesToJson(parametersJSON, announce);
				}
			}
			// Set only in agency-to-agency mode, where announce is null.
			if (agency != null) {
				_writeAgencyPropertiesToJson(parametersJSON, agency);
			}
			// The platform must not be null. A null platform throws here and surfaces through the
			// catch below.
			parametersJSON.put("site", platform.getSite());
			parametersJSON.put("lang", platform.getLang());
			parametersJSON.put("mode", mode);
			// With org.json, putting a null value removes the key, so a null action, name, from or
			// to address is simply not sent.
			parametersJSON.put("action", campaignAction);
			parametersJSON.put("name", fromName);
			if (phoneNumber != null) {
				parametersJSON.put("tel", phoneNumber);
			}
			parametersJSON.put("from", fromAddress);
			parametersJSON.put("to", toAddress);
			if (message != null) {
				parametersJSON.put("msg", message);
			}
			// With no universe, as in agency-to-agency mode, this fixed key is sent instead.
			if (universe == null) {
				parametersJSON.put("key", "LIFR");
			}

			// Launches the request.
			return launchWithRequest(platform.getWebServicePostRequest(
					endPoint, parametersJSON));
		} catch (Exception ex) {
			// Every failure, checked or not, reaches the caller as an unchecked exception instead
			// of a false return.
			throw new RuntimeException(ex);
		}
	}

	// WebClient methods.

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishedRequestWithJSONObject(final JSONObject json) {
		// Gets results object.
		final JSONObject results = json.optJSONObject("results");
		// A missing "results" object or "state" field counts as a failure. Only an exact "OK" is a
		// success.
		final String resultState = results != null ? results.optString("state", "KO") : "KO";
		if (!"OK".equals(resultState)) {
			// Sending mail failed.
			final String resultError = results != null ? results.optString("value", null) : null;
			_listener.onMailFailedSending(resultError, this);
		} else {
			// Everything went fine.
			_listener.onMailSent(this);
		}
	}
}
