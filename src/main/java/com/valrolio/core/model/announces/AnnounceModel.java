/*
 * Holds one announce: its identifiers, universe, locality, picture descriptors, a string-keyed map
 * of Value properties, contact and agency references. It converts the announce to and from Parcel
 * and JSON. The universe is stored as its identifier string and resolved through
 * UniverseModel.universeByIdentifierMap on reading, so an unknown identifier leaves it null.
 * Properties are looked up by the key constants declared here. The JSON constructor first folds a
 * top-level propertyType into the properties object and then deserializes that object, so both
 * placements load the same way.
 */
package com.valrolio.core.model.announces;

import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceModel	implements JSONableAndParcelable
{
	public final static Creator<AnnounceModel> CREATOR = new Creator<AnnounceModel>()
	{
		public AnnounceModel[] newArray(final int size)
		{
			return new AnnounceModel[size];
		}

		public AnnounceModel createFromParcel(final Parcel in)
		{
			return new AnnounceModel(in);
		}

		public AnnounceModel createFromJSON(final JSONObject serialization)
			throws JSONException
		{
			return new AnnounceModel(serialization);
		}
	};

	/**
	 * Besides naming a property, this key is also checked at the top level of announce JSON by
	 * _migrateProperties.
	 */
	public final static String PropertyTypeKey = "propertyType";
	public final static String AreaKey = "area";
	public final static String PriceKey = "price";
	public final static String NumberOfRoomsKey = "numberOfRooms";
	public final static String NumberOfBedroomsKey = "numberOfBedrooms";
	public final static String TextKey = "text";
	public final static String AdvancedHeatingInfoKey = "advancedHeating";
	public final static String AdvancedConfortSecurityInfoKey = "advancedConfortSecurity";
	public final static String AdvancedInteriorFacilitiesInfoKey = "advancedInteriorFacilities";
	public final static String AdvancedDependenciesInfoKey = "advancedDependencies";
	public final static String AgencyRentFeesKey = "agencyRentFees";
	public final static String DPEKey = "dpe";
	public final static String GHEKey = "ghe";
	public final static String HighlightKey = "highlight";

	private final String _identifier;
	private final String _reference;
	private final UniverseModel _universe;
	private final LocalityModel _locality;
	private final List<AnnounceRemoteImageDescriptor> _pictureDescriptors;
	/**
	 * Property values keyed by the constants above; the map is read-only, and getPropertyValue
	 * returns null for an absent key.
	 */
	private final Map<String, Value> _properties;
	private final ContactModel _contact;
	private final String _agencyPrestoIdentifier;
	private final String _agencyIdentifier;
	private final String _link;

	public AnnounceModel(final String identifier, final String reference, final UniverseModel universe, final LocalityModel locality, final List<AnnounceRemoteImageDescriptor> pictureDescriptors, final Map<? extends String, ? extends Value> properties, final ContactModel contact, final String agencyPrestoIdentifier, final String agencyIdentifier, final String link)
	{
		_identifier = identifier;
		_reference = reference;
		_universe = universe;
		_locality = locality;
		_pictureDescriptors = Collections.unmodifiableList(pictureDescriptors);
		_properties = Collections.unmodifiableMap(properties);
		_contact = contact;
		_agencyPrestoIdentifier = agencyPrestoIdentifier;
		_agencyIdentifier = agencyIdentifier;
		_link = link;
	}

	/**
	 * @see #writeToParcel(Parcel, int)
	 */
	public AnnounceModel(final Parcel in)
	{
		_identifier = in.readString();
		_reference = in.readString();
		// Reads the identifier that writeToParcel took from _universe; an identifier missing from
		// the map yields a null universe.
		_universe = UniverseModel.universeByIdentifierMap.get(in.readString());
		_locality = in.readParcelable(getClass().getClassLoader());
		// Pairs with writeList in writeToParcel; elements are restored with this class's loader
		// and the list is wrapped read-only.
		_pictureDescriptors = Collections.unmodifiableList(in.readArrayList(getClass().getClassLoader()));

		// Properties are read from a Bundle of Parcelable values keyed by property name, mirroring
		// writeToParcel.
		final Bundle propertiesBundle = in.readBundle(getClass().getClassLoader());
		final Map<String, Value> properties = new HashMap<String, Value>();
		for (final String propertyName : propertiesBundle.keySet())
			properties.put(propertyName, (Value)propertiesBundle.getParcelable(propertyName));
		_properties = Collections.unmodifiableMap(properties);

		_contact = in.readParcelable(getClass().getClassLoader());
		_agencyPrestoIdentifier = in.readString();
		_agencyIdentifier = in.readString();
		_link = in.readString();
	}

	/**
	 * @see #CREATOR
	 */
	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		// Sized to the property count; putParcelable accepts each Value, so Value has to be
		// Parcelable, which the compiler enforces.
		final Bundle propertiesBundle = new Bundle(_properties.size());
		for (final Map.Entry<String, Value> propertyEntry : _properties.entrySet())
			propertiesBundle.putParcelable(propertyEntry.getKey(), propertyEntry.getValue());

		// Every write below must keep the order in which the Parcel constructor reads, since
		// Parcel fields carry no names.
		out.writeString(_identifier);
		out.writeString(_reference);
		// _universe is dereferenced here and in writeToJSON, so writing needs a universe that was
		// resolved on reading or passed to the constructor.
		out.writeString(_universe.getIdentifier());
		out.writeParcelable(_locality, 0);
		out.writeList(_pictureDescriptors);
		out.writeBundle(propertiesBundle);
		out.writeParcelable(_contact, 0);
		out.writeString(_agencyPrestoIdentifier);
		out.writeString(_agencyIdentifier);
		out.writeString(_link);
	}

	public AnnounceModel(final JSONObject serialization)
		throws JSONException
	{
		_identifier = J.optFString(serialization, "identifier");
		_reference = J.optFString(serialization, "reference");
		_universe = UniverseModel.universeByIdentifierMap.get(J.optFString(serialization, "universe"));
		_locality = J.<LocalityModel>deserialize(serialization.optJSONObject("locality"));
		_pictureDescriptors = Collections.unmodifiableList(J.deserializeList(serialization.optJSONArray("pictureDescriptors"), Collections.<AnnounceRemoteImageDescriptor>emptyList()));

		final JSONObject propertiesJSON = serialization.optJSONObject("properties");
		// Must run before deserializeMap so that the copied propertyType ends up among the
		// resulting properties; it changes the passed JSON object in place.
		_migrateProperties(propertiesJSON, serialization);
		_properties = Collections.unmodifiableMap(J.<Value>deserializeMap(propertiesJSON, Collections.<String, Value>emptyMap()));

		_contact = J.<ContactModel>deserialize(serialization.optJSONObject("contact"));
		_agencyPrestoIdentifier = J.optFString(serialization, "agencyPrestoIdentifier");
		_agencyIdentifier = J.optFString(serialization, "agencyIdentifier");
		_link = J.optFString(serialization, "link");
	}

	@Override
	public void writeToJSON(final JSONObject serialization)
		throws JSONException
	{
		serialization.put("identifier", _identifier);
		serialization.put("reference", _reference);
		// Stored as its identifier only; the JSON constructor resolves it back through
		// universeByIdentifierMap.
		serialization.put("universe", _universe.getIdentifier());
		serialization.put("locality", J.serialize(_locality));
		serialization.put("pictureDescriptors", J.serializeList(_pictureDescriptors));
		serialization.put("properties", J.serializeMap(_properties));
		serialization.put("contact", J.serialize(_contact));
		serialization.put("agencyPrestoIdentifier",_agencyPrestoIdentifier);
		serialization.put("agencyIdentifier",_agencyIdentifier);
		serialization.put("link",_link);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public String getReference()
	{
		return _reference;
	}

	public UniverseModel getUniverse()
	{
		return _universe;
	}

	public LocalityModel getLocality()
	{
		return _locality;
	}

	public List<AnnounceRemoteImageDescriptor> getPictureDescriptors()
	{
		return _pictureDescriptors;
	}

	/**
	 * Returns null when the announce has no property under that key, for example
	 * getPropertyValue(PriceKey) on an announce without a price.
	 */
	public Value getPropertyValue(final String propertyIdentifier)
	{
		return _properties.get(propertyIdentifier);
	}

	public <ExtendedValue extends Value> ExtendedValue getClassedPropertyValue(final String propertyIdentifier, final Class<ExtendedValue> expectedValueClass)
	{
		return U.get(getPropertyValue(propertyIdentifier), expectedValueClass);
	}

	public ContactModel getContact()
	{
		return _contact;
	}

	public String getAgencyPrestoIdentifier(){ return _agencyPrestoIdentifier; }

	public String getAgencyIdentifier(){ return _agencyIdentifier; }

	public String getLink(){ return _link; }

	/**
	 * Copies the announce-level propertyType into the properties object, replacing any
	 * propertyType already there, so it loads as an ordinary property. Nothing happens when the
	 * properties object is absent or the announce has no propertyType. For example, {propertyType:
	 * X, properties: {price: P}} leaves properties holding both price and propertyType.
	 */
	private static void _migrateProperties(final JSONObject propertiesJSON, final JSONObject announceJSON)
		throws JSONException
	{
		if ((propertiesJSON != null) && announceJSON.has(PropertyTypeKey))
			propertiesJSON.put(PropertyTypeKey, announceJSON.get(PropertyTypeKey));
	}
}
