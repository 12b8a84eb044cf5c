package com.valrolio.core.helpers;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinition;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;
import com.talrirex.mobile.data.values.mapping.ValueMapping;
import com.talrirex.mobile.data.values.mapping.ValuesMapper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shortcut class to provide the directory of units to ValroLio announces properties.
 * 
 */
public class AnnouncePropertyHelper extends ValueDefinitionPack {

	/**
	 * Type identifiers under which the properties returned by readProperties are keyed.
	 */
	public static final String PriceDefIdentifier = "PriceDef";
	public static final String AreaDefIdentifier = "AreaDef";
	public static final String NumberOfBedroomsDefIdentifier = "NumberOfBedroomsDef";
	public static final String NumberOfRoomsDefIdentifier = "NumberOfRoomsDef";
	public static final String PropertyTypeDefIdentifier = "PropertyTypeDef";

	private final ValuesMapper _valuesMapper;

	/**
	 * Constructor.
	 * 
	 * @param valueDefByTypeMap
	 *            Parsed map of value definitions by type.
	 * @param mappings
	 *            Parsed list of value mappings.
	 */
	public AnnouncePropertyHelper(Map<String, ValueDefinition> valueDefByTypeMap,
			List<ValueMapping> mappings) {
		super(valueDefByTypeMap);
		// The mappings are wrapped once. readProperties passes this pack, so mapped values resolve
		// against the definitions given to super.
		_valuesMapper = new ValuesMapper(mappings);
	}

	/**
	 * Reads property values from the given JSON view. Each property found will be returned in a map by key, where the
	 * key will correspond to the Value Definition type identifying the property.
	 * 
	 * @param json
	 *            JSON to read values from.
	 * @return Map of value properties by type.
	 */
	public Map<String, Value> readProperties(JSONObject json) {
		return _valuesMapper.readProperties(json, this);
	}
}
