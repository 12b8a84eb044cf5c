package com.valrolio.core.helpers;

import android.content.Context;

import com.talrirex.mobile.data.values.defs.ValueDefinition;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;
import com.talrirex.mobile.data.values.mapping.ValueMapping;
import com.talrirex.mobile.data.values.mapping.ValuesMapper;
import com.valrolio.core.R;

import java.util.List;
import java.util.Map;

/**
 * Singleton access to the AnnouncePropertyHelper object, that provides the base directory of units to ValroLio
 * announces properties.
 * 
 */
public class AnnouncePropertyHelperSingleton {

	private static AnnouncePropertyHelper _instance;

	/**
	 * Retrieves the singleton instance of the announce property helper.
	 * 
	 * @param context
	 *            Context (used to retrieve resources).
	 * @return Instance of the announce property directory.
	 */
	public static final AnnouncePropertyHelper getInstance(Context context) {
		// Built lazily on the first call. Later calls ignore the context argument.
		if (_instance == null) {
			try {
				Map<String, ValueDefinition> defMap =
						ValueDefinitionPack.parseJSONDefs(context.getResources().openRawResource(
								R.raw.li_announceproperties_defs));
				List<ValueMapping> mappings =
						ValuesMapper.parseJSONMappings(context.getResources().openRawResource(
								R.raw.li_announceproperties_map));
				_instance = new AnnouncePropertyHelper(defMap, mappings);
			} catch (Exception x) {
				// On a parse failure, _instance stays null, so the next call parses both resources
				// again.
				throw new RuntimeException(x);
			}
		}
		return _instance;
	}
}
