/*
 * Maps fields of a JSON object to named values, each read through a definition chosen by
 * identifier. parseJSONMappings builds the list of mappings from a JSON file, and readProperties
 * later applies each mapping against a ValueDefinitionPack to produce a map from mapping name to
 * Value.
 */
package com.talrirex.mobile.data.values.mapping;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinition;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ValuesMapper {

	public static List<ValueMapping> parseJSONMappings(final InputStream mappingsStream) throws Exception {
		final String mappingsString = FS.readStringFromInputSource(mappingsStream, "UTF-8");
		final JSONObject mappingsJSON = new JSONObject(mappingsString);
		final List<ValueMapping> mappings = new ArrayList<ValueMapping>();
		for (final Iterator<String> mappingNameI = mappingsJSON.keys(); mappingNameI.hasNext();) {
			final String mappingName = mappingNameI.next();
			final JSONObject mappingJSON = mappingsJSON.optJSONObject(mappingName);
			if (mappingJSON != null) {
				final String mappingSource = J.optFString(mappingJSON, "source");
				final String mappingDefinitionIdentifier = J.optFString(mappingJSON, "definition");
				// Mappings lacking either "source" or "definition" are dropped without notice.
				if (mappingSource != null && mappingDefinitionIdentifier != null) {
					mappings.add(new ValueMapping(mappingName, mappingDefinitionIdentifier, mappingSource));
				}
			}
		}
		return mappings;
	}

	private final List<ValueMapping> _mappings;

	public ValuesMapper(final List<ValueMapping> mappings) {
		// The list is kept as passed, not copied.
		_mappings = mappings;
	}

	/**
	 * The result holds only the mappings that produced a value. A mapping whose definition is
	 * missing or whose read returns null leaves no key, and a repeated mapping name keeps the
	 * value from the later mapping in the list.
	 */
	public Map<String, Value> readProperties(final JSONObject json, final ValueDefinitionPack defPack) {
		final Map<String, Value> properties = new HashMap<String, Value>();
		for (final ValueMapping mapping : _mappings) {
			final String defIdentifier = mapping.getDefinitionIdentifier();
			final ValueDefinition def = defPack.getDefinition(defIdentifier);
			if (def != null) {
				final Value value = def.readValue(json, mapping.getSourceName());
				if (value != null) {
					properties.put(mapping.getName(), value);
				}
			}
		}
		return properties;
	}

}
