/*
 * Loads value definitions from JSON and routes reading and formatting through them by identifier.
 * parseJSONDefs turns each top-level entry into a definition object whose class the entry names.
 * The map it returns is passed to the constructor, and afterwards every Value is formatted by the
 * definition its getDefinitionIdentifier names.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ValueDefinitionPack {

	/**
	 * Errors reading the stream or parsing its top level propagate. Errors in a single entry are
	 * caught, so the other entries still load.
	 */
	public static Map<String, ValueDefinition> parseJSONDefs(final InputStream defsStream) throws Exception {
		final String defsString = FS.readStringFromInputSource(defsStream, "UTF-8");
		final JSONObject defsJSON = new JSONObject(defsString);
		final Map<String, ValueDefinition> valueDefByIdentifierMap = new HashMap<String, ValueDefinition>();
		for (final Iterator<String> defIdentifierI = defsJSON.keys(); defIdentifierI.hasNext();) {
			final String defIdentifier = defIdentifierI.next();
			final JSONObject defJSON = defsJSON.optJSONObject(defIdentifier);
			// Entries that are not JSON objects are skipped without logging.
			if (defJSON != null) {
				try {
					final String defClassName = J.optFString(defJSON, "class");
					final Class<?> loadedClass = Class.forName(defClassName);
					if (!ValueDefinition.class.isAssignableFrom(loadedClass)) {
						throw new Exception(loadedClass + " is not implementing " + ValueDefinition.class.getSimpleName() + ".");
					}
					final Class<? extends ValueDefinition> defClass = loadedClass.asSubclass(ValueDefinition.class);
					// The class needs a public constructor taking (String, JSONObject); without
					// one, getConstructor throws and the entry is skipped.
					final ValueDefinition def = defClass.getConstructor(String.class, JSONObject.class).newInstance(defIdentifier,
							defJSON);
					valueDefByIdentifierMap.put(defIdentifier, def);
				} catch (final Exception exception) {
					// The failed entry stays out of the map, so later lookups by its identifier
					// return null.
					CLog.e("Exception while deserializing value def", exception);
				}
			}
		}
		return valueDefByIdentifierMap;
	}

	private final Map<String, ValueDefinition> _valueDefByIdentifierMap;

	public ValueDefinitionPack(final Map<String, ValueDefinition> valueDefByIdentifierMap) {
		// This wraps the given map as a read-only view, without copying it.
		_valueDefByIdentifierMap = Collections.unmodifiableMap(valueDefByIdentifierMap);
	}

	public String format(final Value value) {
		return format(value, null);
	}

	/**
	 * Returns null for a null value, for an identifier with no definition, or when that definition
	 * itself formats to null.
	 */
	public String format(final Value value, final Object style) {
		String result = null;
		if (value != null) {
			final ValueDefinition valueDef = _valueDefByIdentifierMap.get(value.getDefinitionIdentifier());
			if (valueDef != null) {
				result = valueDef.format(value, style);
			}
		}
		return result;
	}

	public ValueDefinition getDefinition(final String defIdentifier) {
		return _valueDefByIdentifierMap.get(defIdentifier);
	}

	public <ValueDefinitionSubClass> ValueDefinitionSubClass getClassedDefinition(final String definitionId,
			final Class<? extends ValueDefinitionSubClass> valueDefClass) {
		final ValueDefinition definition = getDefinition(definitionId);
		// A missing definition gives null, since isInstance(null) is false, and so does one of
		// another type.
		return (valueDefClass.isInstance(definition) ? valueDefClass.cast(definition) : null);
	}

	public Value readValue(final JSONObject jsonObject, final String name, final String defIdentifier) {
		final ValueDefinition def = getDefinition(defIdentifier);
		return (def != null ? def.readValue(jsonObject, name) : null);
	}

	public <ValueClass extends Value> ValueClass readValue(final JSONObject jsonObject, final String name, final String defIdentifier,
			final Class<ValueClass> valueClass) {
		final Value value = readValue(jsonObject, name, defIdentifier);
		// Gives null when nothing was read or the value has a different type, so callers cannot
		// tell those cases apart.
		return (value != null && valueClass.isInstance(value) ? valueClass.cast(value) : null);
	}
}
