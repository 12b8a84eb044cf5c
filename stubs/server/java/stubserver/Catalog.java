// Stand-in for the listings web service: its data set (stubs/server/data/*.json) and the queries the services answer from it.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalog
{
	/** Announce keys that describe the announce to the server only (never sent). */
	private static final String[] _INTERNAL_ANNOUNCE_KEYS = { "univ", "gallery", "lux", "city", "published" };

	private final List<JSONObject> _localities;

	private final List<JSONObject> _agencies;

	private final List<JSONObject> _announces;

	private final JSONObject _districts;

	private final List<JSONObject> _articles;

	Catalog(final Path folder) throws IOException, JSONException
	{
		_localities = _list(_read(folder, "localities.json"), "localities");
		_agencies = _list(_read(folder, "agencies.json"), "agencies");
		_announces = _list(_read(folder, "announces.json"), "announces");
		_districts = _read(folder, "districts.json").getJSONObject("districts");
		_articles = _list(_read(folder, "articles.json"), "articles");
	}

	/*
	 * Announces
	 */

	/** Announces matching the universe settings and the criteria of the request, sorted by its {@code order}. */
	List<JSONObject> findAnnounces(final JSONObject request)
	{
		final List<JSONObject> found = new ArrayList<>();
		for (final JSONObject announce : _announces)
		{
			if (_matches(announce, request))
			{
				found.add(announce);
			}
		}
		found.sort(_order(request.optString("order", "date_desc")));
		return found;
	}

	/** Number of announces matching the request and published after its {@code date} (Unix seconds). */
	int countPublishedSince(final JSONObject request)
	{
		final long date = request.optLong("date", 0);
		int count = 0;
		for (final JSONObject announce : findAnnounces(request))
		{
			if (_published(announce) > date)
			{
				count++;
			}
		}
		return count;
	}

	/** The announce of the request's {@code id} if it belongs to the request's universe, else null. */
	JSONObject findAnnounce(final JSONObject request)
	{
		final JSONObject announce = _byKey(_announces, "id", request.optString("id"));
		return announce != null && _inUniverse(announce, request) ? announce : null;
	}

	/** The announce as sent: its public keys plus {@code locality}, {@code post_code} and {@code agency_presto}. */
	JSONObject announceJSON(final JSONObject announce) throws JSONException
	{
		final JSONObject json = new JSONObject(announce.toString());
		for (final String key : _INTERNAL_ANNOUNCE_KEYS)
		{
			json.remove(key);
		}
		final JSONObject city = _byKey(_localities, "key", announce.optString("city"));
		json.put("locality", city.optString("name"));
		json.put("post_code", city.optString("post_code"));
		final JSONObject agency = findAgency(announce.optString("agency_id"));
		if (agency != null)
		{
			json.put("agency_presto", agency.optString("account"));
		}
		return json;
	}

	/*
	 * Agencies
	 */

	/** Agencies of the request's edition and localities; by distance to the searched city when a range is given, else by name. */
	List<JSONObject> findAgencies(final JSONObject request)
	{
		final List<JSONObject> found = new ArrayList<>();
		for (final JSONObject agency : _agencies)
		{
			final JSONObject city = _byKey(_localities, "key", agency.optString("city"));
			if (_inEdition(city, request) && _inLocalities(city, agency.optDouble("latitude"), agency.optDouble("longitude"), request))
			{
				found.add(agency);
			}
		}
		final JSONObject centre = request.optInt("loc_keys_range", 0) > 0 ? _searchedCentre(request) : null;
		if (centre == null)
		{
			found.sort(Comparator.comparing((JSONObject agency) -> _fold(agency.optString("name"))).thenComparing(agency -> agency.optString("id")));
		}
		else
		{
			found.sort(Comparator.comparingDouble((JSONObject agency) -> _agencyDistance(agency, centre)).thenComparing(agency -> agency.optString("id")));
		}
		return found;
	}

	JSONObject findAgency(final String identifier)
	{
		return _byKey(_agencies, "id", identifier);
	}

	/** The agency as sent: its keys plus {@code locality}, {@code post_code} and the live {@code sales} / {@code rents} counts. */
	JSONObject agencyJSON(final JSONObject agency) throws JSONException
	{
		final JSONObject json = new JSONObject(agency.toString());
		json.remove("city");
		final JSONObject city = _byKey(_localities, "key", agency.optString("city"));
		json.put("locality", city.optString("name"));
		json.put("post_code", city.optString("post_code"));
		json.put("sales", findAnnounces(new JSONObject().put("univ", 1).put("agency", agency.optString("id"))).size());
		json.put("rents", findAnnounces(new JSONObject().put("univ", 2).put("agency", agency.optString("id"))).size());
		return json;
	}

	boolean isAgencyEmail(final String email)
	{
		for (final JSONObject agency : _agencies)
		{
			if (agency.optString("email").equalsIgnoreCase(email))
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * Localities, districts, articles, images
	 */

	/** Localities of the request's edition (if any) whose name (or post code, for a numeric text) starts with {@code locality}. */
	JSONArray findLocalities(final JSONObject request) throws JSONException
	{
		final String text = _fold(request.optString("locality", ""));
		final boolean numeric = text.matches("\\d+");
		final List<JSONObject> found = new ArrayList<>();
		for (final JSONObject locality : _localities)
		{
			final boolean textMatches = numeric ? locality.optString("post_code").startsWith(text) : _fold(locality.optString("name")).startsWith(text);
			if (textMatches && _inEdition(locality, request))
			{
				found.add(locality);
			}
		}
		found.sort(Comparator.comparingInt((JSONObject locality) -> locality.optInt("level")).thenComparing(locality -> _fold(locality.optString("name"))));
		final JSONArray items = new JSONArray();
		for (final JSONObject locality : found.subList(0, Math.min(found.size(), request.optInt("limit", 25))))
		{
			final JSONObject item = new JSONObject();
			item.put("lct_key", locality.optString("key"));
			item.put("lct_level", locality.optInt("level"));
			item.put("lct_name", locality.optString("name"));
			item.put("lct_post_code", locality.opt("post_code"));
			item.put("lct_edition_print", locality.optString("edition"));
			items.put(item);
		}
		return items;
	}

	/** District marks and points of interest (with their distance in metres to the city centre) of a post code; empty when unknown. */
	JSONObject districtInfo(final String postCode) throws JSONException
	{
		final JSONObject district = _districts.optJSONObject(postCode);
		JSONObject city = null;
		for (final JSONObject locality : _localities)
		{
			if (locality.optInt("level") == 2 && postCode.equals(locality.optString("post_code")))
			{
				city = locality;
			}
		}
		final JSONObject info = new JSONObject();
		if (district == null || city == null)
		{
			return info;
		}
		final JSONObject mark = district.optJSONObject("mark");
		if (mark != null)
		{
			info.put("districtMark", new JSONObject(mark.toString()).put("city", city.optString("name")));
		}
		final JSONArray pois = district.optJSONArray("pois");
		if (pois != null)
		{
			final List<JSONObject> located = new ArrayList<>();
			for (int index = 0; index < pois.length(); index++)
			{
				final JSONObject poi = new JSONObject(pois.getJSONObject(index).toString());
				poi.put("distance", Math.round(1000 * _distanceKm(city, poi.optDouble("latitude"), poi.optDouble("longitude"))));
				located.add(poi);
			}
			located.sort(Comparator.comparingLong(poi -> poi.optLong("distance")));
			info.put("pois", new JSONArray(located));
		}
		return info;
	}

	/** Articles of an edition (all when null), newest first. */
	List<JSONObject> findArticles(final String edition)
	{
		final List<JSONObject> found = new ArrayList<>();
		for (final JSONObject article : _articles)
		{
			if (edition == null || edition.equals(article.optString("edition")))
			{
				found.add(article);
			}
		}
		found.sort(Comparator.comparing((JSONObject article) -> article.optString("date")).reversed().thenComparing(article -> article.optString("id")));
		return found;
	}

	JSONObject findArticle(final String identifier)
	{
		return _byKey(_articles, "id", identifier);
	}

	/** Whether a picture exists: {@code ad} = picture of an announce, {@code ag} = logo of an agency. */
	boolean hasImage(final String key, final String parent, final String identifier)
	{
		if ("ad".equals(key))
		{
			final JSONObject announce = _byKey(_announces, "id", parent);
			return announce != null && _contains(announce.optJSONArray("pictures"), identifier);
		}
		final JSONObject agency = "ag".equals(key) ? findAgency(parent) : null;
		return agency != null && agency.optString("picture").equals(identifier);
	}

	/*
	 * Filters
	 */

	private boolean _matches(final JSONObject announce, final JSONObject request)
	{
		final JSONObject city = _byKey(_localities, "key", announce.optString("city"));
		return _inUniverse(announce, request)
			&& _inEdition(city, request)
			&& (!request.has("agency") || request.optString("agency").equals(announce.optString("agency_id")))
			&& _inLocalities(city, city.optDouble("latitude"), city.optDouble("longitude"), request)
			&& _inRange(announce, request, "price")
			&& _inRange(announce, request, "area")
			&& _inRange(announce, request, "nb_rooms")
			&& _inRange(announce, request, "nb_bedrooms")
			&& _hasPropertyType(announce, request.optJSONArray("property_type"));
	}

	/** {@code univ} (absent = 1, sale) must be the announce's; {@code gallery} / {@code lux} true keep only flagged announces. */
	private static boolean _inUniverse(final JSONObject announce, final JSONObject request)
	{
		return announce.optInt("univ") == request.optInt("univ", 1)
			&& (!request.optBoolean("gallery") || announce.optBoolean("gallery"))
			&& (!request.optBoolean("lux") || announce.optBoolean("lux"));
	}

	private static boolean _inEdition(final JSONObject locality, final JSONObject request)
	{
		return !request.has("edition") || request.optString("edition").equals(locality.optString("edition"));
	}

	/** In one of {@code loc_keys} (itself or an enclosing locality), or within {@code loc_keys_range} km of a searched locality's centre. */
	private boolean _inLocalities(final JSONObject city, final double latitude, final double longitude, final JSONObject request)
	{
		final JSONArray keys = request.optJSONArray("loc_keys");
		if (keys == null || keys.length() == 0)
		{
			return true;
		}
		final int range = request.optInt("loc_keys_range", 0);
		for (int index = 0; index < keys.length(); index++)
		{
			final String key = keys.optString(index);
			if (key.equals(city.optString("key")) || _contains(city.optJSONArray("parents"), key))
			{
				return true;
			}
			final JSONObject searched = _byKey(_localities, "key", key);
			if (range > 0 && searched != null && searched.has("latitude") && !Double.isNaN(latitude)
				&& _distanceKm(searched, latitude, longitude) <= range)
			{
				return true;
			}
		}
		return false;
	}

	/** {@code [min, max]} inclusive, 0 = open bound; an announce without the value fails a bounded range. */
	private static boolean _inRange(final JSONObject announce, final JSONObject request, final String key)
	{
		final JSONArray bounds = request.optJSONArray(key);
		final double min = bounds == null ? 0 : bounds.optDouble(0, 0);
		final double max = bounds == null ? 0 : bounds.optDouble(1, 0);
		if (min <= 0 && max <= 0)
		{
			return true;
		}
		final double value = announce.optDouble(key);
		return !Double.isNaN(value) && (min <= 0 || value >= min) && (max <= 0 || value <= max);
	}

	private static boolean _hasPropertyType(final JSONObject announce, final JSONArray types)
	{
		return types == null || types.length() == 0 || _contains(types, announce.optString("property_type"));
	}

	/** {@code date_asc}, {@code date_desc} (also for anything else), {@code price_asc|_desc}, {@code area_asc|_desc}; ties by id. */
	private static Comparator<JSONObject> _order(final String order)
	{
		final boolean byValue = order.startsWith("price_") || order.startsWith("area_");
		final String field = order.substring(0, Math.max(0, order.indexOf('_')));
		Comparator<JSONObject> comparator = byValue
			? Comparator.comparingDouble(announce -> announce.optDouble(field))
			: Comparator.comparingLong(Catalog::_published);
		if (byValue ? order.endsWith("_desc") : !"date_asc".equals(order))
		{
			comparator = comparator.reversed();
		}
		return comparator.thenComparing(announce -> announce.optString("id"));
	}

	/*
	 * Helpers
	 */

	private static long _published(final JSONObject announce)
	{
		return Instant.parse(announce.optString("published")).getEpochSecond();
	}

	private JSONObject _searchedCentre(final JSONObject request)
	{
		final JSONArray keys = request.optJSONArray("loc_keys");
		for (int index = 0; keys != null && index < keys.length(); index++)
		{
			final JSONObject locality = _byKey(_localities, "key", keys.optString(index));
			if (locality != null && locality.has("latitude"))
			{
				return locality;
			}
		}
		return null;
	}

	private double _agencyDistance(final JSONObject agency, final JSONObject centre)
	{
		final JSONObject position = agency.has("latitude") ? agency : _byKey(_localities, "key", agency.optString("city"));
		return _distanceKm(centre, position.optDouble("latitude"), position.optDouble("longitude"));
	}

	/** Great-circle distance in km between a locality's centre and a point. */
	private static double _distanceKm(final JSONObject locality, final double latitude, final double longitude)
	{
		final double lat1 = Math.toRadians(locality.optDouble("latitude"));
		final double lat2 = Math.toRadians(latitude);
		final double dLat = lat2 - lat1;
		final double dLon = Math.toRadians(longitude - locality.optDouble("longitude"));
		final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/** Lower case, no accents, hyphens and apostrophes as spaces: "Saint-Étienne" → "saint etienne". */
	private static String _fold(final String text)
	{
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).replaceAll("[-'’]", " ").trim();
	}

	private static boolean _contains(final JSONArray array, final String value)
	{
		for (int index = 0; array != null && index < array.length(); index++)
		{
			if (array.optString(index).equals(value))
			{
				return true;
			}
		}
		return false;
	}

	private static JSONObject _byKey(final List<JSONObject> objects, final String key, final String value)
	{
		for (final JSONObject object : objects)
		{
			if (object.optString(key).equals(value))
			{
				return object;
			}
		}
		return null;
	}

	private static JSONObject _read(final Path folder, final String name) throws IOException, JSONException
	{
		return new JSONObject(new String(Files.readAllBytes(folder.resolve(name)), StandardCharsets.UTF_8));
	}

	private static List<JSONObject> _list(final JSONObject file, final String key) throws JSONException
	{
		final JSONArray array = file.getJSONArray(key);
		final List<JSONObject> list = new ArrayList<>();
		for (int index = 0; index < array.length(); index++)
		{
			list.add(array.getJSONObject(index));
		}
		return list;
	}
}
